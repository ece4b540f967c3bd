/*
 * Writes a presenter and an analytics repository straight into a BaseFragment's fields. The screen
 * components call both from inject, presenter first, with new instances each time.
 */
package app.session.base

import app.analytics.AnalyticsRepository
import com.hannesdorfmann.mosby3.mvi.MviPresenter

/**
 * Sets BaseFragment's injected members for the fragments' components.
 */
object ViewStateInjector {

    @JvmStatic
    fun <P : MviPresenter<*, *>> injectPresenter(instance: BaseFragment<*, P>, presenter: P) {
        instance.mPresenter = presenter
    }

    @JvmStatic
    fun injectViewState(instance: BaseFragment<*, *>, analyticsRepository: AnalyticsRepository) {
        instance.analyticsRepository = analyticsRepository
    }
}
