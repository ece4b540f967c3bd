/*
 * Adds an int count to Limits, stored without any check against min or max.
 */
package app.model2;

public class Counter extends Limits {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
