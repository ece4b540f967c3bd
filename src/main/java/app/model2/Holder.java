/*
 * Wraps a single int value, default 0, as a Measurable with a getter and setter.
 */
package app.model2;

import app.model.Measurable;

public class Holder implements Measurable {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
