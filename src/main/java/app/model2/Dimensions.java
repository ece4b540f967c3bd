/*
 * Holds width, height and depth as ints for a Measurable type, each with a plain getter and
 * setter.
 */
package app.model2;

import app.model.Measurable;

public class Dimensions implements Measurable {

    /**
     * All three default to 0 and accept any int, negatives included.
     */
    private int width;
    private int height;
    private int depth;

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
