/*
 * Base activity that builds a screen inside a collapsing app bar from up to three optional
 * layouts: a header, scrolling content and a sticky footer. As the bar collapses, it fades the
 * header and the toolbar. onCreate sets the base layout and the two blend colors. A subclass then
 * calls setLayout to inflate its views into the base containers, and may also call initToolbar.
 * onStart registers the offset listener. On each offset change, one alpha value fades the header
 * and blends the status bar and toolbar color between startColor and endColor.
 */
package app.ui.base

import android.os.Bundle
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import app.session.base.BaseActivity
import app.session.base.StateRenderer
import app.ui.ToolbarOffsetCalculator

import kotlinx.android.synthetic.main.activity_vv_collapsing_toolbar_base.*

import pt.maksu.vvm.R

abstract class BaseCollapsingToolbarActivity<VIEW: StateRenderer<*>, PRESENTER: MviBasePresenter<VIEW, *>>: BaseActivity<VIEW, PRESENTER>(),
    AppBarLayout.OnOffsetChangedListener {

    private var headerLayoutId: Int? = null
    private var contentLayoutId: Int? = null
    private var footerLayoutId : Int? = null
    /**
     * Last footer height applied as bottom padding. It starts at 0, so the first non-zero footer
     * height always triggers padding.
     */
    private var footerHeight = 0

    /**
     * Both colors are read in onCreate. Until then they are 0.
     */
    private var startColor: Int = 0
    private var endColor: Int = 0

    private fun addContentView() {
        contentLayoutId?.let {
            collapsingToolbarView.addView(inflateView(it))
        }
    }

    private fun addFooterView() {
        footerLayoutId?.let {
            flFooterSticky.addView(inflateView(it))
            flFooterSticky.addOnLayoutChangeListener(::onFooterLayoutChange)
        } ?: run {
            // With no footer layout, the sticky container is hidden and no layout listener is
            // attached, so the content never gets footer padding.
            flFooterSticky.visibility = View.GONE
        }
    }

    // Keeps the content above the sticky footer whenever the footer height changes.
    private fun onFooterLayoutChange(v: View, left: Int, top: Int,
                                      right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                                      oldRight: Int, oldBottom: Int ){
        // For example, when the footer lays out at 120 px, the content gets 120 px of bottom
        // padding. Later layout passes at the same height skip setPadding.
        if (footerHeight != flFooterSticky.height){
            footerHeight = flFooterSticky.height
            collapsingToolbarView.setPadding(0,0,0,footerHeight)
        }
    }


    private fun addLayouts() {
        addHeaderView()
        addContentView()
        addFooterView()
    }

    private fun addHeaderView() {
        headerLayoutId?.let {
            headerView.addView(inflateView(it))
        }
    }

    protected fun initToolbar(
        color: Int = ContextCompat.getColor(this, R.color.primary),
        @StringRes titleRes: Int? = null
    ) {
        tbHeader.setBackgroundColor(color)

        supportActionBar?.let {
            titleRes?.let(it::setTitle)
        }
        // A null outline provider stops these views from casting elevation shadows.
        collapsingToolbarLayout.outlineProvider = null
        appBarLayout.outlineProvider = null
        tbHeader.outlineProvider = null
        tbHeader.setTitleVisible(false)
    }


    /**
     * Each call inflates and appends the layouts again without removing earlier views. It must run
     * after onCreate, because the containers come from the base layout.
     */
    protected fun setLayout(headerId: Int?, contentId: Int?, footerId: Int? = null) {
        this.headerLayoutId = headerId
        this.contentLayoutId = contentId
        this.footerLayoutId = footerId
        addLayouts()
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The same alpha fades the header and selects the blend point between the two colors.
        val alpha = ToolbarOffsetCalculator.alphaFor(appBarLayout, verticalOffset)

        headerView.setAlpha(alpha)

        setToolbarColor(ToolbarOffsetCalculator.colorFor(startColor, endColor, alpha))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vv_collapsing_toolbar_base)

        tbHeader.let(this::setupToolbar)

        clCollapsingToolbar.let(this::setCoordinatorLayout)

        // These are set here so they exist before onStart registers the offset listener.
        startColor = ContextCompat.getColor(this, R.color.whats_new_toolbar)
        endColor = ContextCompat.getColor(this, R.color.transparent)

    }

    override fun onStart() {
        super.onStart()
        appBarLayout.addOnOffsetChangedListener(this)

    }

    private fun setToolbarColor(@ColorInt color: Int) {
        setStatusBarColor(color)

        tbHeader.setBackgroundColor(color)
    }
}
