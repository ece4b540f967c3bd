// Stand-in for Mosby 3.1.1 mvi's ViewGroup MVI delegate: the served artifact keeps presenters through PresenterManager, which needs the old android.support library.
package com.hannesdorfmann.mosby3

import android.os.Parcelable

/**
 * Mosby's delegate for MVI ViewGroups (the served mosby3 mvi artifact is built on the support
 * library): the layout forwards its window and instance-state callbacks here.
 */
interface ViewGroupMviDelegate<V, P> {

    fun onAttachedToWindow()

    fun onDetachedFromWindow()

    fun onRestoreInstanceState(state: Parcelable)

    fun onSaveInstanceState(): Parcelable
}
