// Stand-in for Mosby 3.1.1 mvi's ViewGroup MVI delegate: the served artifact keeps presenters through PresenterManager, which needs the old android.support library.
package com.hannesdorfmann.mosby3

import android.os.Parcelable
import android.view.View
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Creates the presenter on the first attach and attaches the view to it on every attach. With
 * keepPresenter the presenter outlives a detach (only the view is detached), so a re-attach
 * renders the kept state and isRestoringViewState is true meanwhile; otherwise it is destroyed.
 */
class ViewGroupMviDelegateImpl<V : MvpView, P : MviPresenter<V, *>>(
    private val view: View,
    private val callback: ViewGroupMviDelegateCallback<V, P>,
    private val keepPresenter: Boolean
) : ViewGroupMviDelegate<V, P> {

    private var presenter: P? = null

    override fun onAttachedToWindow() {
        val kept = presenter
        val current = kept ?: callback.createPresenter()
        presenter = current
        callback.setRestoringViewState(kept != null)
        current.attachView(callback.getMvpView())
        callback.setRestoringViewState(false)
    }

    override fun onDetachedFromWindow() {
        val current = presenter ?: return
        current.detachView()
        if (!keepPresenter) {
            current.destroy()
            presenter = null
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        callback.superOnRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        return callback.superOnSaveInstanceState() ?: View.BaseSavedState.EMPTY_STATE
    }
}
