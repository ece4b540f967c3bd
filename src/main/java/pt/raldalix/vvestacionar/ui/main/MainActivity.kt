/*
 * Hosts the signed-in session screen: a navigation drawer and toolbar around one fragment
 * container whose content changes through three transactions. A root swap clears the back stack, a
 * push adds onto the current fragment, and a replace adds a back stack entry. Drawer picks, the
 * account header and incoming intents all pick root fragments. Logout confirmations and
 * badge-refresh broadcasts become `PublishSubject` emissions that the presenter reads through
 * `logoutClicks` and `whatsNewClicks`. The presenter answers through `renderState`. The drawer's
 * lock mode doubles as a flag for whether the toolbar home button acts as back or opens the
 * drawer.
 */
package pt.raldalix.vvestacionar.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.account2.AccountDrawerHeader
import app.session.base.BaseFragment
import app.session.base.BaseSessionActivity
import jj.ParkingCoordinates
import jj.ParkingHistoryItem
import app.ui.base.EstacionarDialogBuilder
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import history2.HistoryFragment
import app.model.Coordinates
import app.model.ParkingAction
import app.parking.ParkingFragment
import app.prefs.ParkingAppPreferences
import ji.TimeChangeReceiver
import app.session.SessionPresenter
import app.session.SessionView
import app.session.SessionViewState
import app.settings.SettingsFragment
import app.support.SupportFragment
import app.ui.launchMainAppWithError
import app.ui.openApp
import vehicles2.VehiclesFragment2 as VehiclesFragment
import app.webview.WebViewFragment
import di.parkingsession.CynoTiaFragment

import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.android.synthetic.main.activity_main.*

import pt.maksu.vvm.R

class MainActivity : BaseSessionActivity<SessionView, SessionPresenter>(), NavigationView.OnNavigationItemSelectedListener, SessionView,
    AccountDrawerHeader.AccountDrawerHeaderListener, TimeChangeReceiver.Callback {

    companion object {
        /**
         * Starts a fresh task holding only this activity, since `NEW_TASK` plus `CLEAR_TASK` drop
         * any activities already in it. With no extras, the intent action stays null and
         * `forwardSessionToFragment` then ignores the intent. With extras, the action is `EXTEND`
         * when the extend key is present and `SEE_DETAILS` otherwise.
         */
        fun start(context: Context, extras: Bundle? = null, v: View? = null) {
            val intent = Intent(context, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                extras?.let {
                    putExtras(it)
                    if (it.containsKey("pt.maksu.vvm.EXTRA_SESSION_TO_EXTEND")) {
                        action = ParkingAction.EXTEND.toString()
                    } else {
                        action = ParkingAction.SEE_DETAILS.toString()
                    }
                }
            }
            context.startActivity(intent)
            // The fade transition can only be applied when the caller is an `Activity`; a plain
            // context just starts the activity.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
        }
    }

    /**
     * Set by the first back press on an empty back stack and cleared 1500 ms later by
     * `resetExitTask`.
     */
    private var exitPending = false

    /**
     * Emits once per confirmed logout dialog; exposed as `logoutClicks`.
     */
    private val logoutSignal = PublishSubject.create<Unit>()
    /**
     * Emits on every `onReceived` callback from the badge refresh receiver; exposed as
     * `whatsNewClicks`.
     */
    private val backSignal = PublishSubject.create<Unit>()

    private val exitHandler: Handler = Handler()
    private val resetExitTask = Runnable { exitPending = false }

    /**
     * Returns true for any container content other than a `ParkingFragment`, including an empty
     * container. For a `ParkingFragment` it defers to that fragment's `isHiddenFragment`.
     */
    override fun isNotificationEnabled(): Boolean {
         val fragment = supportFragmentManager.findFragmentById(frame_container.id)
         return if (fragment is ParkingFragment) {
            fragment.isHiddenFragment
        } else {
             true
        }
    }

    /**
     * `animate` true switches the home icon to a back arrow and locks the drawer closed.
     * `onOptionsItemSelected` reads that lock mode to treat the home button as back.
     */
    override fun setLightStatusBar(animate: Boolean) {
        supportActionBar?.setHomeAsUpIndicator(
            if (animate) R.drawable.ic_vv_back else R.drawable.ic_nav
        )
        drawer_layout.setDrawerLockMode(
            if (animate) {
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            } else {
                DrawerLayout.LOCK_MODE_UNLOCKED
            }
        )
    }

    override fun setStatusBarColor(color: Int) {
        super.setStatusBarColor(color)
        activity_main_toolbar.setBackgroundColor(color)
    }

    override fun onAccountClicked() {
        drawer_layout.closeDrawer(GravityCompat.START)
        // The account header opens CynoTiaFragment as a root screen, which also selects menu
        // position 5.
        onFragmentDetached(CynoTiaFragment())
    }

    /**
     * `LoggingOut` and `LogoutFailed` both show the parking wheel. A failure whose error
     * `handleError` does not consume is recorded in Crashlytics and relaunches the main app with
     * an error. `NotificationsBadgeError` is deliberately ignored.
     */
    override fun renderState(state: SessionViewState) {
        when {
            state is SessionViewState.LoggedOut -> {
                close()
                launchMainAppWithError()
            }
            state is SessionViewState.LoggingOut -> {
                showParkingWheel()
            }
            state is SessionViewState.LogoutFailed -> {
                showParkingWheel()
                if (!handleError(state.error)) {
                    FirebaseCrashlytics.getInstance().recordException(state.error)
                    launchMainAppWithError()
                }
            }
            state is SessionViewState.BadgeCleared -> {
                nav_view.resetHeader()
            }
            state is SessionViewState.NotificationsBadgeError -> {
                Unit
            }
        }
    }

    /**
     * Pushes `fragment` over the current one: the current one is hidden, not removed, so its state
     * survives. The new one is added with a back stack entry named `tag`, so back pops to the
     * hidden one. The `!!` throws if the container is empty.
     */
    override fun onFragmentAttached(fragment: Fragment, tag: String?) {
        super.onFragmentAttached(fragment, tag)
        val detachedFragment = supportFragmentManager.findFragmentById(frame_container.id)!!
        supportFragmentManager.beginTransaction()
            .hide(detachedFragment)
            .setCustomAnimations(
                R.anim.push_enter_animation,
                R.anim.push_exit_animation,
                R.anim.pop_enter_animation,
                R.anim.pop_exit_animation
            )
            .add(frame_container.id, fragment)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /**
     * Makes `fragment` the new root screen. The menu highlight is synced first, for any of the six
     * matched types; other types leave the highlight unchanged.
     */
    override fun onFragmentDetached(fragment: Fragment) {
        super.onFragmentDetached(fragment)

        // Items are selected by their position in the navigation menu
        when (fragment) {
            is ParkingFragment -> nav_view.setSelectedItem(0)
            is VehiclesFragment -> nav_view.setSelectedItem(1)
            is HistoryFragment -> nav_view.setSelectedItem(2)
            is SettingsFragment -> nav_view.setSelectedItem(3)
            is SupportFragment -> nav_view.setSelectedItem(4)
            is CynoTiaFragment -> nav_view.setSelectedItem(5)
        }

        // Pops every entry so back no longer returns to screens pushed over the previous root; the
        // replace then swaps in the new root without a back stack entry.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction()
            .replace(frame_container.id, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * The logout item returns false so the drawer does not mark it as selected. Logout only
     * happens through the dialog's positive button, which emits on `logoutSignal`. For other items
     * the fragment is rebuilt only when that item is not already checked, so tapping the current
     * screen just closes the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.logout) {
            analyticsRepository.trackLogout()

            drawer_layout.closeDrawer(GravityCompat.START)

            EstacionarDialogBuilder(this)
                .setMessageView(R.string.logout_confirmation_message)
                .setMessage(R.string.logout)
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.logout) { dialog, _ ->
                    dialog.dismiss()
                    logoutSignal.onNext(Unit)
                }
                .setCancelable(false)
                .show()
            return false
        } else {
            drawer_layout.closeDrawer(GravityCompat.START)
            if (!nav_view.isItemChecked(item.itemId)) {
                onFragmentDetached(createFragment(item.itemId))
            }
        }
        return true
    }

    /**
     * Runs when a `MainActivity` already exists and receives a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 500 is handled, and only when a `ParkingFragment` is showing. The `!!`
        // throws if the container is empty.
        if (requestCode == 500) {
            val fragment = supportFragmentManager.findFragmentById(frame_container.id)!!
            if (fragment is ParkingFragment) {
                // Detach and re-attach to recreate the fragment's view
                supportFragmentManager.beginTransaction()?.apply {
                    detach(fragment)
                    attach(fragment)
                    commit()
                }
            }
        }
    }

    /**
     * A `WebViewFragment` whose `canGoBack` is true consumes the press. With back stack entries,
     * the default pops one. At the root, the first press only arms the exit. For example, a press
     * at 0 s shows the snackbar, a press at 1 s finishes, and a press at 2 s shows the snackbar
     * again.
     */
    override fun onBackPressed() {
        val interceptPressed = when (val fragment = supportFragmentManager.findFragmentById(frame_container.id)!!) {
            is WebViewFragment -> fragment.canGoBack()
            else -> false
        }
        when {
            interceptPressed -> Unit
            supportFragmentManager.backStackEntryCount == 0 -> if (exitPending) {
                super.onBackPressed()
            } else {
                // A second press within 1.5 seconds leaves the app
                exitPending = true
                Snackbar
                    .make(drawer_layout, R.string.click_again_to_exit, Snackbar.LENGTH_SHORT)
                    .show()
                exitHandler.postDelayed(resetExitTask, 1500)
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setupToolbar(activity_main_toolbar)
        setupNavigationView()

        // After recreation, the fragment manager restores the container itself, so adding the
        // initial fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            supportActionBar?.setTitle(getString(R.string.toolbar_title_new_parking))
            addFragment(createInitialState(intent))
        }
        // `RECEIVER_NOT_EXPORTED` keeps other apps from reaching the receiver; it is unregistered
        // in `onDestroy`, pairing with this call.
        registerReceiver(badgeRefreshReceiver,
            IntentFilter("android.intent.action.NOTIFICATION_BADGE_REFRESH"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDestroy() {
        unregisterReceiver(badgeRefreshReceiver)
        super.onDestroy()
    }

    /**
     * Although declared below `onCreate`, this initializer runs at construction, so the receiver
     * exists before `onCreate` registers it.
     */
    private val badgeRefreshReceiver = TimeChangeReceiver(this)

    override fun onReceived() {
        backSignal.onNext(Unit)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        com.dynatrace.android.callback.Callback.onOptionsItemSelected_ENTER(item)
        return try {
            when (item.itemId) {
                android.R.id.home -> {
                    // `LOCK_MODE_LOCKED_CLOSED` is set only by `setLightStatusBar(true)`. In that
                    // mode the home button hides the keyboard and behaves as back. Otherwise it
                    // asks the current `BaseFragment` to retry and opens the drawer.
                    when (drawer_layout.getDrawerLockMode(GravityCompat.START)) {
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED -> {
                            hideKeyboard()
                            onBackPressed()
                            true
                        }
                        else -> {
                            val fragment = supportFragmentManager.findFragmentById(frame_container.id)
                            if (fragment != null && fragment is BaseFragment<*, *>) {
                                fragment.onRetry()
                            }
                            drawer_layout.openDrawer(GravityCompat.START)
                            true
                        }
                    }
                }
                else -> super.onOptionsItemSelected(item)
            }
        } finally {
            // Runs on every path, including exceptions from the handlers above, so each `ENTER`
            // call is matched by an `EXIT`.
            com.dynatrace.android.callback.Callback.onOptionsItemSelected_EXIT()
        }
    }

    /**
     * Unlike `onFragmentAttached`, the current fragment is replaced rather than hidden, but the
     * back stack entry still lets back restore it.
     */
    override fun onFragmentResumed(fragment: Fragment, tag: String?) {
        super.onFragmentResumed(fragment, tag)
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.push_enter_animation,
                R.anim.push_exit_animation,
                R.anim.pop_enter_animation,
                R.anim.pop_exit_animation
            )
            .replace(frame_container.id, fragment)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /**
     * The home indicator starts as the drawer icon whatever `hasBackButton` is;
     * `setLightStatusBar` swaps it later.
     */
    override fun setupToolbar(toolbar: Toolbar, hasBackButton: Boolean) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(hasBackButton)
            setHomeAsUpIndicator(R.drawable.ic_nav)
        }
    }

    /**
     * The activity is both the header listener, for `onAccountClicked`, and the menu listener. The
     * open-app button is wrapped in the same enter/exit pairing used in `onOptionsItemSelected`.
     */
    private fun setupNavigationView() {
        nav_view.setNavigationListener(this)
        nav_view.setNavigationItemSelectedListener(this)
        nav_view.setOnOpenTalreZoAppClickListener { view ->
            com.dynatrace.android.callback.Callback.onClick_ENTER(view)
            try {
                openTalreZoApp()
            } finally {
                // h() runs even if openTalreZoApp throws, pairing with g(view).
                com.dynatrace.android.callback.Callback.onClick_EXIT()
            }
        }
        nav_view.resetHeader()
    }

    override fun whatsNewClicks(): Observable<Unit> {
        return backSignal
    }

    override fun logoutClicks(): Observable<Unit> {
        return logoutSignal
    }

    /**
     * Used only for the first root on a fresh start; later roots go through `onFragmentDetached`,
     * which also clears the back stack.
     */
    private fun addFragment(rootFragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(frame_container.id, rootFragment)
            .commitAllowingStateLoss()
    }

    /**
     * A showing `ParkingFragment` is kept and only receives the intent's session. Any other screen
     * is replaced by a new root built from the intent, as on a fresh start.
     */
    private fun handleIntent(intent: Intent) {
        val detachedFragment = supportFragmentManager.findFragmentById(frame_container.id)
        if (detachedFragment is ParkingFragment) {
            forwardSessionToFragment(intent, detachedFragment)
        } else {
            onFragmentDetached(createInitialState(intent))
        }
    }

    /**
     * Picks the first match in order: extend extra, see extra, stored coordinates, then a plain
     * parking screen. An intent carrying both extras yields `EXTEND`. Stored coordinates are
     * passed as strings, so a latitude of 38.7 becomes "38.7".
     */
    private fun createInitialState(intent: Intent): ParkingFragment {
        val uninitiatedCoord: Coordinates? = ParkingAppPreferences(this).getCoordinates()
        return when {
            intent.hasExtra("pt.maksu.vvm.EXTRA_SESSION_TO_EXTEND") -> {
                val item = intent.getParcelableExtra<ParkingHistoryItem>(
                    "pt.maksu.vvm.EXTRA_SESSION_TO_EXTEND"
                )
                ParkingFragment.newInstanceForSession(ParkingAction.EXTEND, item)
            }
            intent.hasExtra("pt.maksu.vvm.EXTRA_SESSION_TO_SEE") -> {
                val item = intent.getParcelableExtra<ParkingHistoryItem>(
                    "pt.maksu.vvm.EXTRA_SESSION_TO_SEE"
                )
                ParkingFragment.newInstanceForSession(ParkingAction.SEE_DETAILS, item)
            }
            uninitiatedCoord != null -> ParkingFragment.newInstanceAtLocation(
                ParkingAction.START_PARKING,
                ParkingCoordinates(
                    uninitiatedCoord.latitude.toString(),
                    uninitiatedCoord.longitude.toString()
                )
            )
            else -> {
                ParkingFragment.newInstance()
            }
        }
    }

    /**
     * Always reads the see-details extra, so an intent carrying only the extend extra passes null.
     */
    private fun forwardSessionToFragment(intent: Intent, parkingFragment: ParkingFragment) {
        if (intent.action != null) {
            parkingFragment.updateSessionsFromPicker(
                intent.getParcelableExtra<ParkingHistoryItem>("pt.maksu.vvm.EXTRA_SESSION_TO_SEE")
            )
        }
    }

    /**
     * Only the five listed drawer ids map to screens; any other id throws
     * `IndexOutOfBoundsException`. The title is used only for the analytics call and does not
     * change the toolbar.
     */
    private fun createFragment(itemId: Int): Fragment {
        val title: String
        val fragment: BaseFragment<*, *>
        when (itemId) {
            R.id.nav_history -> {
                title = getString(R.string.nav_history_label)
                fragment = HistoryFragment()
            }
            R.id.nav_parking -> {
                title = getString(R.string.nav_parking_label_plural)
                fragment = ParkingFragment.newInstance()
            }
            R.id.nav_settings -> {
                title = getString(R.string.nav_settings_label)
                fragment = SettingsFragment()
            }
            R.id.nav_support -> {
                title = getString(R.string.nav_support_label)
                fragment = SupportFragment()
            }
            R.id.nav_vehicles -> {
                title = getString(R.string.nav_vehicles_label)
                fragment = VehiclesFragment()
            }
            else -> throw IndexOutOfBoundsException("No root fragment for id: $itemId")
        }
        analyticsRepository.trackSeparator(title)
        return fragment
    }

    /**
     * The target app id is read from the presenter's router each time the button is pressed.
     */
    private fun openTalreZoApp() {
        analyticsRepository.trackGoAppVv()

        openApp(requirePresenter().getRouter().talreZoAppId)
    }
}
