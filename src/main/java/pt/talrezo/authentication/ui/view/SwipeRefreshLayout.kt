/*
 * Swipe-to-refresh container whose spinner color is set to loading_progress when it is
 * constructed, the same color LoadingView falls back to.
 */
package pt.talrezo.authentication.ui.view

import android.content.Context
import android.util.AttributeSet
import pt.talrezo.authentication.R

class SwipeRefreshLayout(context: Context, attrs: AttributeSet) :
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeResources(R.color.loading_progress)
    }
}
