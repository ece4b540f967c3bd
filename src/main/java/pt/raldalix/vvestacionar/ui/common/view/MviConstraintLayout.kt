/*
 * Base ConstraintLayout that plugs a Mosby MVI delegate into the view lifecycle. Attach, detach
 * and instance-state events are forwarded to the delegate. The delegate calls back through this
 * class for the view, the presenter and the parent's own state methods. Subclasses must implement
 * the renderer type V, since getMvpView casts this to V. mPresenter must be set before the
 * delegate asks for it through createPresenter.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.session.base.StateRenderer
import com.hannesdorfmann.mosby3.ViewGroupMviDelegate
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateCallback
import com.hannesdorfmann.mosby3.ViewGroupMviDelegateImpl
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

abstract class MviConstraintLayout<V : StateRenderer<*>, P : MviPresenter<V, *>>
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr),
    ViewGroupMviDelegateCallback<V, P>,
    MvpView {

    /**
     * Reading this through createPresenter before it is assigned throws
     * UninitializedPropertyAccessException.
     */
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
                // Built once, with this class as both the view and the callback, and kept in
                // mvpDelegate for every later call.
                mvpDelegate = ViewGroupMviDelegateImpl(this, this, true)
            }
            return mvpDelegate as ViewGroupMviDelegate<V, P>
        }

    override fun getMvpView(): V {
        return this as V
    }

    override fun createPresenter(): P {
        return mPresenter
    }

    /**
     * The delegate calls this to reach the parent's own restore logic, since the override below
     * skips super.
     */
    override fun superOnRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)
    }

    override fun superOnSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()
    }

    @SuppressLint("MissingSuperCall")
    override fun onRestoreInstanceState(state: Parcelable) {
        mviDelegate.onRestoreInstanceState(state)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(): Parcelable {
        val state = mviDelegate.onSaveInstanceState()
        return state
    }

    protected val isRestoringViewState: Boolean
        get() = restoringViewState

    /**
     * The delegate sets this flag through the callback while it restores state. Subclasses read it
     * through isRestoringViewState.
     */
    override fun setRestoringViewState(restoringViewState: Boolean) {
        this.restoringViewState = restoringViewState
    }
}
