/*
 * Base for rectangles given by two x coordinates and two y coordinates, held in public fields with
 * getters and setters. Each subclass decides what visible and clipped mean.
 */
package geometry.rect;

public abstract class AbstractRect {

    /**
     * First x-coordinate
     */
    public int dx1;

    /**
     * Second x-coordinate
     */
    public int dx2;

    /**
     * First y-coordinate
     */
    public int dy1;

    /**
     * Second y-coordinate
     */
    public int dy2;

    /**
     * All four coordinates stay 0 until set.
     */
    public AbstractRect() {
    }

    public int getDx1() {
        return dx1;
    }

    public int getDx2() {
        return dx2;
    }

    public int getDy1() {
        return dy1;
    }

    public int getDy2() {
        return dy2;
    }

    public void setDx1(int dx1) {
        this.dx1 = dx1;
    }

    public void setDx2(int dx2) {
        this.dx2 = dx2;
    }

    public void setDy1(int dy1) {
        this.dy1 = dy1;
    }

    public void setDy2(int dy2) {
        this.dy2 = dy2;
    }

    /**
     * Arguments come as x then y for each point (dx1, dy1, then dx2, dy2), which is not the order
     * the fields are declared in.
     */
    public AbstractRect(int dx1, int dy1, int dx2, int dy2) {
        this.dx1 = dx1;
        this.dy1 = dy1;
        this.dx2 = dx2;
        this.dy2 = dy2;
    }

    /**
     * No rule is given here; each subclass defines the test.
     */
    public abstract boolean isVisible();

    public abstract boolean isClipped();
} // End of class AbstractRect
