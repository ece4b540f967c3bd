package app.session.base

import com.hannesdorfmann.mosby3.mvi.MviBasePresenter

class EmptyBaseActivity : MviBasePresenter<Any, Any>() {

    /**
     * Empty override, so this activity adds no behaviour of its own.
     */
    override fun bindIntents() {}

}
