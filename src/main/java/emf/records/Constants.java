/*
 * Shares fixed numbers; the RADIX powers are derived, e.g. RADIX_QUARTIC = 7225 * 7225 = 52200625.
 */
package emf.records;

public interface Constants {
    /**
     * Range constants
     */
    long RADIX = 85;
    long RADIX_SQUARED = RADIX * RADIX;
    long RADIX_CUBED = RADIX_SQUARED * RADIX;
    long RADIX_QUARTIC = RADIX_SQUARED * RADIX_SQUARED;
    int OFFSET = 80;
}
