/*
 * Gives CoordinatorLayout screens the same Mosby MVI wiring. Lifecycle and instance-state calls go
 * to a delegate that is built on first use. The delegate calls back for the view, the presenter
 * and the parent's state methods. The view casts itself to V, so a subclass must implement that
 * renderer type. mPresenter must be assigned before createPresenter is asked for it.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.session.base.StateRenderer
import com.hannesdorfmann.mosby3.ViewGroupMviDelegate
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateCallback
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateImpl
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class MviCoordinatorLayout<V : StateRenderer<*>, P : MviPresenter<V, *>>
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CoordinatorLayout(context, attrs, defStyleAttr),
    ViewGroupMviDelegateCallback<V, P>,
    MvpView {

    lateinit var mPresenter: P
    private var restoringViewState: Boolean = false
    protected var mvpDelegate: ViewGroupMviDelegate<V, P>? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mviDelegate.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mviDelegate.onDetachedFromWindow()
    }

    // Created lazily on first use
    protected val mviDelegate: ViewGroupMviDelegate<V, P>
        get() {
            if (mvpDelegate == null) {
                mvpDelegate = ViewGroupMviDelegateImpl(this, this, true)
            }
            return mvpDelegate as ViewGroupMviDelegate<V, P>
        }

    override fun getMvpView(): V {
        return this as V
    }

    /**
     * Returns the injected presenter rather than building one. The delegate calls this when it
     * needs a presenter.
     */
    override fun createPresenter(): P {
        return mPresenter
    }

    override fun superOnRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }

    override fun superOnSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    @SuppressLint("MissingSuperCall")
    override fun onRestoreInstanceState(state: Parcelable) {
        // super is not called here. The delegate handles restoring and reaches the parent through
        // superOnRestoreInstanceState.
        mviDelegate.onRestoreInstanceState(state)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(): Parcelable {
        // The delegate builds the saved state and gets the parent's part through
        // superOnSaveInstanceState.
        val state = mviDelegate.onSaveInstanceState()
        return state
    }

    override fun setRestoringViewState(restoringViewState: Boolean) {
        this.restoringViewState = restoringViewState
    }
}
