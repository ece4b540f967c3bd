/*
 * Presenter whose bindIntents is empty, so attaching a view binds no intents and renders no state.
 */
package app.session.base

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

class EmptyBaseActivity : MviBasePresenter<MvpView, Any>() {

    override fun bindIntents() {}

}
