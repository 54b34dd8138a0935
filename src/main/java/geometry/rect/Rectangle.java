/*
 * Rectangle held as left, top, right and bottom edges, with an inclusive point test. Fields are
 * public and can be changed freely.
 */
package geometry.rect;

public class Rectangle {

    /**
     * Top y coordinate
     */
    public int top;

    /**
     * Left x coordinate
     */
    public int left;

    /**
     * Bottom y coordinate
     */
    public int bottom;

    /**
     * Right x coordinate
     */
    public int right;

    /**
     * Arguments are in the order left, top, right, bottom; nothing checks that left <= right or
     * top <= bottom.
     */
    public Rectangle(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void reset() {
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }

    /**
     * Edges count as inside: for (0, 0, 10, 5), the point (10, 5) is inside and (11, 5) is not. If
     * left > right, no point is inside.
     */
    public boolean contains(int x, int y) {
        return left <= x && x <= right && top <= y && y <= bottom;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }
} // End of class Rectangle
