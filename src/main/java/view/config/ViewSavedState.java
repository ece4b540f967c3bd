/*
 * Carries three ints, page index, page count and scroll position, through a Parcel alongside the
 * state saved by View.BaseSavedState, so a view can get them back after its state is saved and
 * rebuilt.
 */
package view.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class ViewSavedState extends View.BaseSavedState {

    private int scrollPosition;
    private int pageIndex;
    private int pageCount;

    public int getScrollPosition() {
        return scrollPosition;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setScrollPosition(final int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageCount(final int pageCount) {
        this.pageCount = pageCount;
    }

    public ViewSavedState(final Parcelable superState) {
        super(superState);
    }

    /**
     * Reads in the order writeToParcel writes (pageIndex, pageCount, scrollPosition); changing one
     * order without the other silently mixes the values.
     */
    private ViewSavedState(final Parcel parcel) {

        super(parcel);
        pageIndex = parcel.readInt();
        pageCount = parcel.readInt();
        scrollPosition = parcel.readInt();

    }

    /**
     * The first parameter is the destination Parcel and the second the write flags, despite their
     * names; super writes its part first, matching the read side.
     */
    @Override
    public void writeToParcel(final Parcel flags, final int out) {

        super.writeToParcel(flags, out);
        flags.writeInt(pageIndex);
        flags.writeInt(pageCount);
        flags.writeInt(scrollPosition);

    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances.
     */
    public static final Parcelable.Creator<ViewSavedState> CREATOR = new Parcelable.Creator<ViewSavedState>() {

        @Override
        public ViewSavedState createFromParcel(final Parcel flags) {
            return new ViewSavedState(flags);
        }

        @Override
        public ViewSavedState[] newArray(final int size) {
            return new ViewSavedState[size];
        }

    };

}
