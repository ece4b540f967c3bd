/*
 * Static setters that fill a BaseActivity's presenter and analytics repository; @JvmStatic lets
 * Java call them as plain statics.
 */
package app.session.base

import app.analytics.AnalyticsRepository
import com.hannesdorfmann.mosby3.mvi.MviPresenter

/**
 * Sets BaseActivity's injected members for the components' activity subcomponents.
 */
object ActivityInjector {

    /**
     * P must match the activity's presenter type, so a wrong presenter fails to compile.
     */
    @JvmStatic
    fun <P : MviPresenter<*, *>> injectPresenter(instance: BaseActivity<*, P>, presenter: P) {
        instance.mPresenter = presenter
    }

    @JvmStatic
    fun injectViewState(instance: BaseActivity<*, *>, analyticsRepository: AnalyticsRepository) {
        instance.analyticsRepository = analyticsRepository
    }
}
