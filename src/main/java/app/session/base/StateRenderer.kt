/*
 * Declares a view that renders a state value and may throw IllegalAccessException.
 */
package app.session.base

import views.BaseView

interface StateRenderer<VIEW_STATE> : BaseView {
    @Throws(IllegalAccessException::class)
    fun renderState(viewState: VIEW_STATE)
}
