/*
 * Gives activities a shared MVI presenter lifecycle, a lazily built loading overlay, keyboard
 * hiding, toolbar setup and error routing, and answers the callbacks BaseFragment makes to its
 * host. Dependencies are injected before anything else in onCreate, then the presenter is taken
 * from createPresenter and kept in presenter. Around each attach, isRestoringViewState tells
 * listeners whether the view is being handed old state, and backPressFlow reads that flag. An
 * AuthenticationException reaching handleError restarts the main app; every other error is left to
 * the caller.
 */
package app.session.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsRepository
import app.errors.AuthenticationException
import app.ui.Analytics
import app.ui.ScreenTracker
import app.ui.launchMainAppWithError
import app.ui.getErrorMessage
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import dagger.android.AndroidInjection
import io.reactivex.Observable
import javax.inject.Inject
import pt.maksu.vvm.R
import pt.raldalix.vvestacionar.ui.common.view.LoadingOverlayView

/**
 * Base for MVP activities. It also serves as the FragmentCallback that BaseFragment casts its host
 * to in onAttach.
 *
 * The presenter is made by createPresenter once injection is done in onCreate, is attached to the
 * view from onStart to onStop (its intents are bound on the first attach) and destroyed with the
 * activity.
 */
abstract class BaseActivity<V, P : MviPresenter<*, *>> :
    AppCompatActivity(), MvpView, BaseFragment.FragmentCallback {

    /**
     * Injected instance; only createPresenter's default reads it, so a subclass that overrides
     * createPresenter can ignore it.
     */
    @Inject lateinit var mPresenter: P
    /**
     * Set once in onCreate; reading it earlier throws UninitializedPropertyAccessException, as
     * lateinit does.
     */
    lateinit var presenter: P
        private set

    /**
     * True only while an attach hands the view the state it was last given, when the activity
     * comes back to the foreground.
     */
    var isRestoringViewState: Boolean = false
        private set
    /**
     * False until the first onStart finishes; after that, every attach counts as a restore.
     */
    private var viewAttachedBefore = false
    @Inject lateinit var analyticsRepository: AnalyticsRepository

    /**
     * Built on the first showLoading and reused after that; hideLoading before then does nothing.
     */
    private var progressOverlay: LoadingOverlayView? = null
    /**
     * Null until setCoordinatorLayout is called, so addViewCoordinator drops views silently until
     * then.
     */
    private var coordinatorLayout: CoordinatorLayout? = null

    private var trackScreen: Boolean = true

    /**
     * Each subscription gets one Unit and then completes, but a subscription made while
     * isRestoringViewState is true gets nothing, because just emits at subscribe time.
     */
    val backPressFlow: Observable<Unit>
        get() = Observable.just(Unit).filter { !isRestoringViewState }

    protected fun setCoordinatorLayout(coordinatorLayout: CoordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout
    }

    fun addViewCoordinator(view: View) {
        coordinatorLayout?.addView(view)
    }

    open fun shouldTrackScreen() = trackScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so injected fields are set before the framework
        // restores fragments, which call back into this activity from onAttach.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        Analytics.init()

        // Runs once per onCreate; subclasses opt out by overriding shouldTrackScreen.
        if (shouldTrackScreen()) {
            analyticsRepository.trackScreen(javaClass, this)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // The flag is true only during attachView: on the first onStart viewAttachedBefore is
        // false, so the flag stays false; after an onStop and onStart it is true during the attach
        // and false again afterwards.
        isRestoringViewState = viewAttachedBefore
        (presenter as MviPresenter<MvpView, *>).attachView(getMvpView() as MvpView)
        isRestoringViewState = false
        viewAttachedBefore = true
    }

    override fun onStop() {
        // The view is detached before super.onStop, so the presenter stops rendering into a
        // stopped activity.
        presenter.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    /**
     * V is erased, so this cast never fails here; a subclass that does not implement V fails only
     * where the result is used as that type.
     */
    @Suppress("UNCHECKED_CAST")
    open fun getMvpView(): V = this as V

    fun requirePresenter(): P = presenter

    override fun onResume() {
        super.onResume()
        // Runs on every resume, unlike the analytics screen tracking, which runs once per
        // onCreate.
        ScreenTracker.track(this)
    }

    override fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only a focused view has a window token to pass; with nothing focused the call is
        // skipped. The flag 0 means no extra hide options.
        currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
    }

    override fun showLoading() {
        if (progressOverlay == null) {
            // The overlay is added to the window's content root once and stays there; later calls
            // only show it again.
            progressOverlay = LoadingOverlayView(this).apply {
                this@BaseActivity.findViewById<ViewGroup>(android.R.id.content).addView(this)
            }
        }
        hideKeyboard()
        progressOverlay?.show()
    }

    open fun createPresenter(): P {
        return mPresenter
    }

    override fun handleError(error: Throwable): Boolean {
        // Returning true tells the caller the error is consumed; any other Throwable returns false
        // so the caller shows its own message.
        return if (error is AuthenticationException) {
            launchMainAppWithError(true)
            true
        } else {
            false
        }
    }

    override fun getErrorMessage(error: Throwable, param: Int): String {
        // param is the default string resource that BaseFragment passes in as defaultErrorId.
        return error.getErrorMessage(this, param)
    }

    override fun hideLoading() {
        progressOverlay?.hide()
    }

    // Activities name the overlay calls so: close() covers the screen while work runs,
    // showParkingWheel() uncovers it.
    fun close() = showLoading()

    fun showParkingWheel() = hideLoading()

    override fun onSupportNavigateUp(): Boolean {
        // Sends the toolbar up arrow through normal back handling; true marks the up event as
        // handled.
        onBackPressed()
        return true
    }

    open fun setupToolbar(toolbar: Toolbar, canBeBack: Boolean = true) {
        setSupportActionBar(toolbar)
        // canBeBack switches both the up arrow and the home display; the back icon is set either
        // way and is seen only when they are enabled.
        supportActionBar.apply {
            if (this != null) {
                this.setDisplayHomeAsUpEnabled(canBeBack)
                setDisplayShowHomeEnabled(canBeBack)
                setHomeAsUpIndicator(R.drawable.ic_vv_back)
            }
        }
    }

    /**
     * In this class each of the three fragment callbacks only hides the keyboard; the fragment and
     * tag are not used.
     */
    override fun onFragmentAttached(fragment: Fragment, tag: String?) {
        hideKeyboard()
    }

    override fun onFragmentResumed(fragment: Fragment, tag: String?) {
        hideKeyboard()
    }

    override fun onFragmentDetached(fragment: Fragment) {
        hideKeyboard()
    }

    fun getUnexpectedErrorMessage(error: Throwable): String {
        return getErrorMessage(error, R.string.unexpected_error)
    }

    protected fun inflateView(layoutId: Int): View {
        // With a null parent, the root's layout_ attributes from the XML are not applied to the
        // returned view.
        return LayoutInflater.from(this).inflate(layoutId, null)
    }

    override fun setStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    /**
     * BaseFragment.setBackButtonVisible forwards here, so any effect of that call must come from a
     * subclass override.
     */
    override fun setLightStatusBar(param: Boolean) {
        //NO OP
    }
}
