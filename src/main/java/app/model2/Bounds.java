/*
 * Adds four int edges to Extent, each with a plain getter and setter.
 */
package app.model2;

public class Bounds extends Extent {
    /**
     * Each edge starts at 0 and the setters accept any value, so left may exceed right.
     */
    private int left, top, right, bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
