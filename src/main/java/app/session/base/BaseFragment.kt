/*
 * Lets fragments reach host services through mCallback, which onAttach sets: loading, error
 * messages, keyboard, status bar, action bar title and fragment navigation hooks. Every such
 * helper needs onAttach to have run first. The presenter gets the same restore flag handling as in
 * BaseActivity, and backPressFlow reads that flag. The fragment owns at most one stored date
 * picker and one stored alert dialog, and onDestroy dismisses both before destroying the
 * presenter. Dates come back through the picker's positive button, as a Date built from today's
 * time of day.
 */
package app.session.base

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.widget.DatePicker
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsRepository
import app.ui.base.EstacionarDialogBuilder
import app.ui.showAlertDialogRes
import com.hannesdorfmann.mosby3.mvi.MviPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import io.reactivex.Observable
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import pt.maksu.vvm.R

/**
 * Base for MVP fragments. The host activity must implement FragmentCallback, and most helpers
 * below only delegate to it.
 *
 * The presenter is made by createPresenter in onCreate, once onAttach has injected it, is attached
 * to the view from onStart to onStop (its intents are bound on the first attach) and destroyed with
 * the fragment, so a fragment back from the back stack gets its last state again.
 */
abstract class BaseFragment<V, P : MviPresenter<*, *>> :
    Fragment(), MvpView {

    /**
     * The host activity cast to FragmentCallback; helpers that use it throw if called before
     * onAttach.
     */
    protected lateinit var mCallback: FragmentCallback

    /**
     * Injected instance, read only by the default createPresenter.
     */
    @Inject lateinit var mPresenter: P
    /**
     * Private, so subclasses reach it only through requirePresenter.
     */
    private lateinit var presenter: P

    @Inject lateinit var analyticsRepository: AnalyticsRepository
    /**
     * Holds the latest picker shown, so that onDestroy can dismiss it.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Set only by the String overload of showOkErrorDialog; dismissed before a new dialog opens
     * and in onDestroy.
     */
    private var alertDialog: AlertDialog? = null

    private var trackScreen: Boolean = true

    /**
     * True only while an attach hands the view the state it was last given, when the view comes
     * back (from the back stack or the background).
     */
    var isRestoringViewState: Boolean = false
        private set
    /**
     * False until the first onStart finishes, so the first attach is never treated as a restore.
     */
    private var viewAttachedBefore = false

    /**
     * One Unit per subscription, except a subscription made while isRestoringViewState is true,
     * which gets none.
     */
    val backPressFlow: Observable<Unit>
        get() = Observable.just(Unit).filter { !isRestoringViewState }

    fun emitUnitObservable(): Observable<Unit> = backPressFlow

    open fun shouldTrackScreen() = trackScreen

    /**
     * V is erased, so the cast cannot fail here; a mismatch shows up only where the result is used
     * as V.
     */
    open fun getMvpView(): V {
        return this as V
    }

    open fun createPresenter(): P {
        return mPresenter
    }

    fun requirePresenter(): P = presenter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks FragmentCallback fails here at attach rather than at first use, and
        // the message carries the host's class name.
        try {
            this.mCallback = context as FragmentCallback
        } catch (e: Exception) {
            throw RuntimeException(context.javaClass.name + " must implement BaseVVEstacionarFragmentCallback")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs mPresenter injected before this point, since the default createPresenter returns
        // it.
        presenter = createPresenter()
        if (shouldTrackScreen()) {
            analyticsRepository.trackScreen(javaClass, this)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onStart() {
        super.onStart()
        // False on the first onStart; true only during the attach after the fragment returns from
        // being stopped.
        isRestoringViewState = viewAttachedBefore
        (presenter as MviPresenter<MvpView, *>).attachView(getMvpView() as MvpView)
        isRestoringViewState = false
        viewAttachedBefore = true
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    open fun hideLoading() {
        // The overlay belongs to the host, so one fragment's hideLoading also hides an overlay
        // another fragment showed.
        mCallback.hideLoading()
    }

    open fun showLoading() {
        mCallback.showLoading()
    }

    // Fragments name the overlay calls so: showParkingWheel() covers the screen while work runs,
    // close() uncovers it.
    fun showParkingWheel() = showLoading()

    fun close() = hideLoading()

    fun handleError(error: Throwable): Boolean {
        // True means the host consumed the error; in BaseActivity that happens only for
        // AuthenticationException.
        return mCallback.handleError(error)
    }

    fun hideKeyboard() {
        mCallback.hideKeyboard()
    }

    fun hideKeyboard2() = hideKeyboard()

    fun setStatusBarColor(color: Int) {
        mCallback.setStatusBarColor(color)
    }

    fun setStatusBarColor2(color: Int) = setStatusBarColor(color)

    // The host shows the back arrow in place of its own navigation (MainActivity also locks
    // its drawer).
    fun setBackButtonVisible(visible: Boolean) {
        // The flag goes to the host's setLightStatusBar, whose BaseActivity version does nothing.
        mCallback.setLightStatusBar(visible)
    }

    fun setActionBarTitle(title: String?) {
        // With no action bar, the safe call leaves the title unchanged.
        mCallback.getSupportActionBar()?.title = title
    }

    fun setToolbarTitle(title: String?) = setActionBarTitle(title)

    /**
     * Reflects FragmentManager hide/show, not whether the view is on screen.
     */
    fun isFragmentHidden() = isHidden

    protected fun hideFragment(fragment: Fragment) {
        // No fragment transaction is made here or in the two methods below; the host callback
        // decides what, if anything, happens.
        mCallback.onFragmentDetached(fragment)
    }

    protected fun hideAndAddFragment(fragment: Fragment, tag: String? = null) {
        mCallback.onFragmentAttached(fragment, tag)
    }

    fun pushFragment(fragment: Fragment, tag: String? = null) {
        mCallback.onFragmentResumed(fragment, tag)
    }

    /**
     * This alias and the two below pass a null tag to pushFragment.
     */
    fun openFragment(fragment: Fragment) = pushFragment(fragment)

    fun navigateTo(fragment: Fragment) = pushFragment(fragment)

    fun startForResult(fragment: Fragment) = pushFragment(fragment)

    // Added over this fragment, which stays alive (hidden) under it.
    fun addFragment(fragment: Fragment) = hideAndAddFragment(fragment)

    protected fun Throwable.getServerError(defaultErrorId: Int = R.string.unexpected_error): String {
        // defaultErrorId is handed to the host, which BaseActivity passes on to
        // Throwable.getErrorMessage.
        return mCallback.getErrorMessage(this, defaultErrorId)
    }

    protected fun getErrorMessage(error: Throwable): String = error.getServerError()

    fun showDatePicker(
        calendar: Calendar,
        maxDate: Date?,
        minDate: Date?,
        onDateSet: (date: Date) -> Unit
    ) {
        // The date-set listener goes to an empty handler, so a chosen date reaches onDateSet only
        // through the positive button below.
        val dialog = DatePickerDialog(
            requireActivity(),
            DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                onDatePickerChanged(view, year, month, dayOfMonth)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // Replaces the default OK button so the chosen date is read from the picker after
        // dismissing.
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE, activity?.getString(R.string.ok),
            DialogInterface.OnClickListener { dialogInterface, i ->
                onDatePicked(
                    onDateSet,
                    dialog,
                    dialogInterface,
                    i
                )
            }
        )
        // Cancel only dismisses; onDateSet is not called.
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, activity?.getString(R.string.cancel),
            DialogInterface.OnClickListener { dialogInterface, i -> onDialogCancelled(dialogInterface, i) }
        )
        // Bounds are epoch milliseconds; a null bound leaves that side open.
        maxDate?.let {
            dialog.datePicker.maxDate = it.time
        }
        minDate?.let {
            dialog.datePicker.minDate = it.time
        }
        dialog.show()
        // Stored after show so that onDestroy can close it.
        datePickerDialog = dialog
    }

    private fun onDatePickerChanged(view: DatePicker?, year: Int, month: Int, day: Int) {}

    override fun onDestroy() {
        // Open dialogs are dismissed here so they do not outlive the fragment's activity window.
        datePickerDialog?.dismiss()
        alertDialog?.dismiss()
        presenter.destroy()
        super.onDestroy()
    }

    private fun onDialogCancelled(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    private fun onDatePicked(
        onDateSet: (date: Date) -> Unit,
        dialog: DatePickerDialog,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        dialogInterface.dismiss()
        // Only year, month and day are replaced in the current time, so picking 5 March at 14:30
        // gives 5 March 14:30 in the default time zone.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, dialog.datePicker.year)
            set(Calendar.MONTH, dialog.datePicker.month)
            set(Calendar.DAY_OF_MONTH, dialog.datePicker.dayOfMonth)
        }
        onDateSet(calendar.time)
    }

    protected fun dismissAndShowDialog(title: Int, message: Int, action: (() -> Unit)?) {
        // The new dialog comes from the activity extension and is not stored in alertDialog, so
        // onDestroy does not dismiss it; with no activity, nothing is shown.
        alertDialog?.takeIf { it.isShowing }?.dismiss()
        activity?.let {
            it.showAlertDialogRes(message, title, action)
        }
    }

    protected fun showOkErrorDialog(
        @StringRes title: Int = R.string.warning,
        @StringRes message: Int,
        action: (() -> Unit)? = null
    ) {
        // Resolves both resource ids, then uses the String overload.
        val titleStr = requireActivity().getString(title)
        val messageStr = requireActivity().getString(message)
        showOkErrorDialog(titleStr, messageStr, action)
    }

    protected fun showOkErrorDialog(
        title: String = requireActivity().getString(R.string.warning),
        message: String,
        action: (() -> Unit)? = null
    ) {
        alertDialog?.takeIf { it.isShowing }?.dismiss()
        // A null activity makes this comparison false, so no dialog opens when detached or
        // finishing.
        if (activity?.isFinishing == false) {
            val builder = EstacionarDialogBuilder(requireActivity()).apply {
                setCancelable(false)
                setMessage(title)
                setMessageView(message)

                // The OK button dismisses and then runs the action. The action is also passed to setCancelListener.
                setPrimaryButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    action?.invoke()
                }

                action?.also {
                    setCancelListener { it() }
                }
            }
            // Kept so a later dialog or onDestroy can dismiss it.
            alertDialog = builder.show()
        }
    }

    /**
     * This wrapper and the two below all end in showOkErrorDialog; the last two pass no action.
     */
    protected fun showErrorDialog(
        title: String = requireActivity().getString(R.string.warning),
        errorDefaultText: String,
        action: (() -> Unit)? = null
    ) = showOkErrorDialog(title, errorDefaultText, action)

    protected fun showAlertDialog(title: String = requireActivity().getString(R.string.warning), message: String) =
        showOkErrorDialog(title, message)

    protected fun showInfoDialog(title: String, message: String) = showOkErrorDialog(title, message)

    protected fun isDarkMode(): Boolean {
        // Only UI_MODE_NIGHT_YES gives true; an undefined mode counts as light.
        return when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> false
            else -> false
        }
    }

    open fun onRetry() {
        // Subclasses that override this should call super to keep the keyboard hidden on retry.
        hideKeyboard()
    }

    /**
     * Bridge between fragments and the parent activity
     */
    interface FragmentCallback {

        fun onFragmentAttached(fragment: Fragment, tag: String?)

        fun onFragmentResumed(fragment: Fragment, tag: String?)

        fun onFragmentDetached(fragment: Fragment)

        fun hideLoading()

        /**
         * defaultErrorId is a string resource used when the error yields no message of its own.
         */
        fun getErrorMessage(error: Throwable, defaultErrorId: Int): String

        /**
         * AppCompatActivity already has this method, so BaseActivity satisfies it without an
         * override.
         */
        fun getSupportActionBar(): ActionBar?

        fun setLightStatusBar(param: Boolean)

        /**
         * Return true only when the host fully handled the error.
         */
        fun handleError(error: Throwable): Boolean

        fun showLoading()

        fun setStatusBarColor(color: Int)

        fun hideKeyboard()
    }

    /**
     * Called by the host when this screen is shown again; nothing by default.
     */
    open fun onScreenShown() {}
}
