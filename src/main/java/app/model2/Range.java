/*
 * Adds an int start and end to Extent, each with a plain getter and setter, and nothing keeps
 * start at or below end.
 */
package app.model2;

public class Range extends Extent {
    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
