package views

import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * The screens' view contracts: what the presenters attach to.
 */
interface BaseView : MvpView
