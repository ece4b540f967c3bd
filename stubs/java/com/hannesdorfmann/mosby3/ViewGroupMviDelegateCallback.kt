// Stand-in for Mosby 3.1.1 mvi's ViewGroup MVI delegate: the served artifact keeps presenters through PresenterManager, which needs the old android.support library.
package com.hannesdorfmann.mosby3

import android.os.Parcelable

/**
 * What the ViewGroupMviDelegate asks of the layout it serves.
 */
interface ViewGroupMviDelegateCallback<V, P> {

    fun getMvpView(): V

    fun createPresenter(): P

    fun superOnRestoreInstanceState(state: Parcelable)

    fun superOnSaveInstanceState(): Parcelable?

    fun setRestoringViewState(restoringViewState: Boolean)
}
