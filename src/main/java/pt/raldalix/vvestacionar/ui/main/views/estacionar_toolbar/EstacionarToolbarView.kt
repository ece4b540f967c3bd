package pt.raldalix.vvestacionar.ui.main.views.estacionar_toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import pt.maksu.vvm.R

class EstacionarToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle,
) : Toolbar(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()
    init {
        inflate(context, R.layout.estacionar_toolbar, this)
        // A title set by the base constructor is moved from the built-in title to toolbarTitle.
        title?.let { super.setTitle(null); setTitle(it) }
        // Colours are applied only when attributes are given; otherwise the toolbar keeps the
        // theme's background and title colour.
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(
                it,
                R.styleable.EstacionarToolbar,
                0,
                0,
            ).apply {
                try {
                    // Indices 0 and 1 follow the EstacionarToolbar styleable order; accent and
                    // white are used when an attribute is unset.
                    this@EstacionarToolbarView.setBackgroundColor(getColor(0, ContextCompat.getColor(context, R.color.accent)))
                    this@EstacionarToolbarView.setTitleTextColor(getColor(1, ContextCompat.getColor(context, R.color.material_color_white)))
                } finally {
                    // In finally so the array is recycled even if a colour lookup throws.
                    recycle()
                }
            }
        }
    }

    /**
     * Also reached during init through applyAttributes. A colour change only redraws: the
     * collapsing screens set the colour from every AppBarLayout offset callback, which runs in each
     * layout, so a relayout here laid the screen out again on every frame.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }

    /**
     * Titles go to the inflated toolbarTitle view, not the Toolbar's built-in title.
     */
    override fun setTitle(@StringRes resId: Int) {
        findCachedViewById<AppCompatTextView>(R.id.toolbarTitle)!!.setText(resId)
        requestLayout()
    }

    override fun setTitle(title: CharSequence?) {
        // The base constructor can call this before init has inflated toolbarTitle.
        if (findViewById<AppCompatTextView>(R.id.toolbarTitle) == null) return super.setTitle(title)
        findCachedViewById<AppCompatTextView>(R.id.toolbarTitle)!!.setText(title)
        requestLayout()
    }

    fun setTitleVisible(visible: Boolean) {
        findCachedViewById<AppCompatTextView>(R.id.toolbarTitle)!!.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    fun <T : View> findCachedViewById(id: Int): T? {
        var view: T? = viewCache[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
