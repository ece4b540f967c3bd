package app.session.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsRepository
import app.errors.AuthenticationException
import app.ui.Analytics
import app.ui.ScreenTracker
import app.ui.launchMainAppWithError
import app.ui.resolveErrorMessage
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
 */
abstract class BaseActivity<V : MvpView, P : MviPresenter<V, *>> :
    MvpActivity<V, P>(), BaseFragment.FragmentCallback {

    @Inject lateinit var mPresenter: P
    @Inject lateinit var analyticsRepository: AnalyticsRepository

    private var progressOverlay: LoadingOverlayView? = null
    private var coordinatorLayout: CoordinatorLayout? = null

    private var trackScreen: Boolean = true

    fun getBackPressFlow(): Observable<Unit> {
        return Observable.just(Unit).filter { !isBlocked() }
    }

    protected fun setCoordinatorLayout(coordinatorLayout: CoordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout
    }

    fun addViewCoordinator(view: View) {
        coordinatorLayout?.addView(view)
    }

    open fun shouldTrackScreen() = trackScreen

    /**
     * This runs on every creation, including recreation after a configuration change, so the
     * screen is tracked again each time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        Analytics.init()

        if (shouldTrackScreen()) {
            analyticsRepository.trackScreen(javaClass, this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, on top of the tracking in onCreate.
        ScreenTracker.track(this)
    }

    override fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no window token, so nothing is hidden.
        currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
    }

    override fun showLoading() {
        // The overlay is created once and added to the content root. Later calls reuse it.
        if (progressOverlay == null) {
            progressOverlay = LoadingOverlayView(this).apply {
                this@BaseActivity.findViewById<ViewGroup>(android.R.id.content).addView(this)
            }
        }
        hideKeyboard()
        progressOverlay?.show()
    }

    override fun h0(): P {
        return mPresenter
    }

    override fun handleError(error: Throwable): Boolean {
        // Only AuthenticationException is consumed here. False tells the caller to handle every
        // other error itself.
        return if (error is AuthenticationException) {
            launchMainAppWithError(this, true)
            true
        } else {
            false
        }
    }

    override fun getErrorMessage(error: Throwable, param: Int): String {
        return resolveErrorMessage(error, this, param)
    }

    override fun hideLoading() {
        // Does nothing if showLoading was never called.
        progressOverlay?.hide()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow behaves as a back press. Returning true marks it as handled.
        onBackPressed()
        return true
    }

    open fun setupToolbar(toolbar: Toolbar, canBeBack: Boolean = true) {
        setSupportActionBar(toolbar)
        // The action bar can be null, and then no up indicator is configured.
        supportActionBar.apply {
            if (this != null) {
                this.setDisplayHomeAsUpEnabled(canBeBack)
                setDisplayShowHomeEnabled(canBeBack)
                setHomeAsUpIndicator(R.drawable.ic_vv_back)
            }
        }
    }

    /**
     * All three fragment events only hide the keyboard.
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

    protected fun inflateLayout(layoutId: Int): View {
        // With a null parent, the root view's layout_* attributes from XML are not applied.
        return LayoutInflater.from(this).inflate(layoutId, null)
    }

    override fun setStatusBarColor(color: Int) {
        window.statusBarColor = color
    }

    override fun setLightStatusBar(param: Boolean) {
        //NO OP
    }
}
