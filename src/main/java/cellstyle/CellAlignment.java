/*
 * Holds a cell's alignment as numeric codes plus a wrap flag, exposed both as public fields and
 * through plain getters and setters that do no range checking.
 */
package cellstyle;

public class CellAlignment {

    /**
     * Not initialised, so it starts at 0, the default for a short field.
     */
    public short horizontal;
    /**
     * Starts at 2, unlike the other numeric codes, which start at 0.
     */
    public short vertical = 2;
    public short rotation = 0;
    public boolean wrapText = false;
    public short indent = 0;

    public void clear() {
    }

    public short getHorizontal() {
        return this.horizontal;
    }

    public short getIndent() {
        return this.indent;
    }

    public short getRotation() {
        return this.rotation;
    }

    public short getVertical() {
        return this.vertical;
    }

    public boolean isWrapText() {
        return this.wrapText;
    }

    public void setHorizontal(short horizontal) {
        this.horizontal = horizontal;
    }

    public void setIndent(short indent) {
        this.indent = indent;
    }

    public void setRotation(short rotation) {
        this.rotation = rotation;
    }

    public void setVertical(short vertical) {
        this.vertical = vertical;
    }
    public void setWrapText(boolean wrapText)
    {
        this.wrapText = wrapText;
    }
}
