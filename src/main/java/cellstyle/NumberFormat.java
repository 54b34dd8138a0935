/*
 * Holds a cell number format as a numeric id and a format code, changeable through public fields
 * or setters; the no-argument constructor gives id 0 with the code General.
 */
package cellstyle;

public class NumberFormat {
    public short id;
    public String code;

    public NumberFormat() {
        this.id = 0; // Default number format id
        this.code = "General"; // Default format code
    }

    /**
     * Only the code is nulled and the id keeps its value. getCode returns null until setCode runs
     * again.
     */
    public void clear() {
        this.code = null;
    }

    public String getCode() {
        return this.code;
    }

    public short getId() {
        return this.id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(short id) {
        this.id = id;
    }

    /**
     * Takes both values as given, a null code included.
     */
    public NumberFormat(short id, String code) {
        this.id = id;
        this.code = code;
    }
}
