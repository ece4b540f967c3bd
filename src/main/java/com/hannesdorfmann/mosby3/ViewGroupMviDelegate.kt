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
