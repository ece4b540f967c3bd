package pt.talrezo.authentication.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time, picked by the view state: the child at index CONTENT (0),
 * ERROR (1), EMPTY (2) or LOADING (3), in that order in the layout. A state without a child shows
 * nothing. Written in Java so that Kotlin callers can use both {@code setViewState(state)} and
 * {@code viewState = state}.
 */
public class MultiStateView extends FrameLayout {

    public static final int CONTENT = 0;
    public static final int ERROR = 1;
    public static final int EMPTY = 2;
    public static final int LOADING = 3;

    private int viewState = CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
        showStateChild();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showStateChild();
    }

    private void showStateChild() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == viewState ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The child shown for the given state, or null when the state has no child.
     */
    public View getView(int viewState) {
        return viewState < getChildCount() ? getChildAt(viewState) : null;
    }
}
