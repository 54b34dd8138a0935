/*
 * Groups one BorderLine per cell side, each created along with the instance, and lets callers
 * read, replace or release them. clear() empties every side and drops its reference, so the
 * getters return null afterwards until a setter supplies a new line.
 */
package cellstyle;

public class CellBorders {
    public BorderLine left = new BorderLine();
    public BorderLine right = new BorderLine();
    public BorderLine top = new BorderLine();
    public BorderLine bottom = new BorderLine();

    public void clear() {
        {
            // Each side is null-checked first, so a second clear() call, or a side already set to
            // null, is skipped instead of throwing.
            if (this.left != null) {
                this.left.clear();
                this.left = null;
            }
        }

        {
            if (this.right != null) {
                this.right.clear();
                this.right = null;
            }
        }

        {
            if (this.top != null) {
                this.top.clear();
                this.top = null;
            }
        }

        {
            if (this.bottom != null) {
                this.bottom.clear();
                this.bottom = null;
            }
        }

    }

    public BorderLine getBottom() {
        return this.bottom;
    }

    public BorderLine getLeft() {
        return this.left;
    }

    public BorderLine getTop() {
        return this.top;
    }

    public BorderLine getRight() {
        return this.right;
    }

    /**
     * Stores the given reference as passed, with no copy or null check.
     */
    public void setBottom(BorderLine bottom) {
        this.bottom = bottom;
    }

    public void setLeft(BorderLine left) {
        this.left = left;
    }

    public void setTop(BorderLine top) {
        this.top = top;
    }

    public void setRight(BorderLine right) {
        this.right = right;
    }

}
