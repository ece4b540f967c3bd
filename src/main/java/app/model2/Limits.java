/*
 * Stores min and max ints as a Measurable, and Counter extends it.
 */
package app.model2;

import app.model.Measurable;

public class Limits implements Measurable {
    /**
     * Nothing keeps min at or below max.
     */
    private int min;
    private int max;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
