/*
 * Plain holder for a width, height, flag byte and level, with getters and setters; every field
 * starts at zero.
 */
package ui.layout;

public class Dimensions {
    public int width;
    public int height;
    /**
     * flags is a byte and level a short, so they hold narrower ranges, e.g. flags runs from -128
     * to 127.
     */
    public byte flags;

    public short level;

    public int getWidth() {
        return width;
    }

    public byte getFlags() {
        return flags;
    }

    public int getHeight() {
        return height;
    }

    public short getLevel() {
        return level;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLevel(short level) {
        this.level = level;
    }
}
