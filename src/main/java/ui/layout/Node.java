/*
 * Groups four Dimensions (upper, lower, inner and outer) and a mode byte for one layout item. The
 * references start null and mode starts at 0, and each is set separately.
 */
package ui.layout;

public class Node {
    public Dimensions upper;

    public Dimensions lower;

    public Dimensions inner;

    public Dimensions outer;

    /**
     * Nothing here checks which mode values are allowed.
     */
    public byte mode;

    /**
     * Getters return the stored object itself, so changes made through it show in this Node.
     */
    public Dimensions getOuter() {
        return outer;
    }

    public Dimensions getUpper() {
        return upper;
    }

    public byte getMode() {
        return mode;
    }

    public Dimensions getInner() {
        return inner;
    }

    public Dimensions getLower() {
        return lower;
    }

    public void setOuter(Dimensions dimensions) {
        this.outer = dimensions;
    }

    public void setUpper(Dimensions dimensions) {
        this.upper = dimensions;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setInner(Dimensions dimensions) {
        this.inner = dimensions;
    }

    public void setLower(Dimensions dimensions) {
        this.lower = dimensions;
    }
}
