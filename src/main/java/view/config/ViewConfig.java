/*
 * Holds display and scrolling settings as plain mutable fields, mostly as setter and getter pairs,
 * and stores each value as given with no range checks. Mode, orientation and overflow mode start
 * null and are replaced with a default the first time their getter runs, so setting one to null
 * brings the default back on the next read. Other fields start at Java defaults, apart from
 * pageLimit at 3 and selectedPosition at -1.
 */
package view.config;

import overflow.OverflowMode;

public class ViewConfig {

    /**
     * Left null until set or until getMode runs.
     */
    private VisibilityMode mode;

    private int firstVisibleItem;
    private int lastVisibleItem;
    private int itemCount;
    private int scrollOffset;
    private int paddingStart;
    private int paddingEnd;
    private int paddingTop;
    private int paddingBottom;
    private int spacing;
    /**
     * scale is a float while minScale and maxScale are ints, so the bounds cannot hold fractions.
     */
    private float scale;
    private int maxScale;
    private int minScale;

    private boolean loop;
    private boolean enabled;
    private boolean snapping;
    private boolean smoothScroll;
    private boolean reverse;

    private long duration;
    private long delay;

    private int maxFlingVelocity;
    private int minFlingVelocity;

    private int offscreenLimit;
    /**
     * Defaults to 3; setPageLimit accepts any int, including zero or negatives.
     */
    private int pageLimit = 3;

    private Orientation orientation;
    private OverflowMode overflowMode;

    /**
     * Starts at -1 rather than 0, so a selection that was never set reads back as -1.
     */
    private int selectedPosition = -1;

    /**
     * Reading writes NONE into the field when it is null, so this getter changes state; a later
     * setOverflowMode replaces it.
     */
    public OverflowMode getOverflowMode() {
        if(overflowMode == null) {
            overflowMode = OverflowMode.NONE;
        }
        return overflowMode;
    }

    /**
     * Same lazy default: null becomes HORIZONTAL on first read.
     */
    public Orientation getOrientation() {

        if (orientation == null) {
            orientation = Orientation.HORIZONTAL;
        }

        return orientation;

    }

    /**
     * null becomes Off here; On and Auto only appear when set explicitly.
     */
    public VisibilityMode getMode() {
        if (mode == null) {
            mode = VisibilityMode.Off;
        }
        return mode;
    }


    /**
     * Stored as given; negative delays are not rejected.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setOverflowMode(OverflowMode overflowMode) {
        this.overflowMode = overflowMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setSnapping(boolean snapping) {
        this.snapping = snapping;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOffscreenLimit(int offscreenLimit) {
        this.offscreenLimit = offscreenLimit;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingStart(int paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setMode(VisibilityMode mode) {
        this.mode = mode;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Stored on its own, with no comparison against maxScale.
     */
    public void setMinScale(int minScale) {
        this.minScale = minScale;
    }

    public void setMaxFlingVelocity(int maxFlingVelocity) {
        this.maxFlingVelocity = maxFlingVelocity;
    }

    public void setMinFlingVelocity(int minFlingVelocity) {
        this.minFlingVelocity = minFlingVelocity;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public long getDelay() {
        return delay;
    }

    public void setLastVisibleItem(int lastVisibleItem) {
        this.lastVisibleItem = lastVisibleItem;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public int getFirstVisibleItem() {
        return firstVisibleItem;
    }

    public long getDuration() {
        return duration;
    }

    public int getOffscreenLimit() {
        return offscreenLimit;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingStart() {
        return paddingStart;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingEnd() {
        return paddingEnd;
    }

    public int getItemCount() {
        return itemCount;
    }

    public float getScale() {
        return scale;
    }

    public int getMinScale() {
        return minScale;
    }

    public int getMaxFlingVelocity() {
        return maxFlingVelocity;
    }

    public int getMinFlingVelocity() {
        return minFlingVelocity;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getMaxScale() {
        return maxScale;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getLastVisibleItem() {
        return lastVisibleItem;
    }

    /**
     * false until setEnabled(true), like the other boolean flags.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSnapping() {
        return snapping;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }

    public boolean isLoop() {
        return loop;
    }

}
