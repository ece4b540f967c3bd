/*
 * Resolves an incoming deep link, stores or clears the parking coordinates it carries, and then
 * drives the splash presenter through RxJava subjects that it exposes as view intents. Huawei
 * AppLinking is used when Play Services are unavailable, and Firebase Dynamic Links otherwise;
 * either path ends by emitting false on loadingSubject. The presenter replies with SplashViewState
 * values, and renderState either feeds another subject, shows a retry or update panel, or opens
 * the auth, wizard, consent, account setup or main screen. Each onResume runs the permission
 * check, and that check emits the tokenRefreshError flag that starts app initialisation. A
 * PublishSubject does not replay, so an emission reaches only the subscribers attached at that
 * moment.
 */
package pt.raldalix.vvestacionar.ui.splash_screen

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import app.errors.ParseException
import app.exception.ApiErrorException
import app.exception.ApiFailureException
import app.exception.MaintenanceException
import app.exception.NetworkException
import app.exception.UnauthorizedException
import app.model.Coordinates
import app.prefs.ParkingAppPreferences
import app.session.base.BaseActivity
import app.ui.AppComponentHolder
import app.ui.PermissionsHelper
import app.ui.getErrorMessage
import app.ui.hasFineLocationPermission
import app.ui.hasNotificationPermission
import app.ui.isPlayServicesAvailable
import app.ui.openPlayStore
import auth.error.LoginContractException
import auth.error.LoginDataException
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.huawei.agconnect.applinking.AGConnectAppLinking
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_splash.*
import login.LoginFragment
import com.dynatrace.android.callback.Callback
import pt.maksu.vvm.R
import pt.raldalix.domain.model.AppUsage
import pt.raldalix.vvestacionar.ui.auth.AuthActivity
import pt.raldalix.vvestacionar.ui.configure_account.ConfigureAccountActivity
import pt.raldalix.vvestacionar.ui.main.MainActivity
import pt.raldalix.vvestacionar.ui.rgpd.general.GeneralRGPDActivity
import pt.raldalix.vvestacionar.ui.wizard.WizardActivity
import com.google.firebase.crashlytics.internal.common.CommonUtils
import splash.SplashPresenter
import splash.SplashView
import splash.SplashViewState
import ui.SharedPreferencesStorage

class SplashActivity : BaseActivity<SplashView, SplashPresenter>(), SplashView,
    LoginFragment.LoginFragmentCallback {

    /**
     * Set when location settings or notification permission return without RESULT_OK. onResume
     * reads it and emits on resumeSignal (startLocationIntent) each time it is true.
     */
    private var returnedFromSettings = false
    /**
     * Limits the runtime permission request to one per activity instance. Once it is true, later
     * resumes go straight to initialisation even if permissions are still denied.
     */
    private var permissionRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        reportRootAccess()
        // Marks link resolution as in progress. The success and failure handlers of
        // resolveDeepLink emit the matching false.
        loadingSubject.onNext(true)

        resolveDeepLink()
    }

    private fun resolveDeepLink() {
        val prefs = ParkingAppPreferences(this)

        // Without Play Services, AppLinking resolves the link and its listeners are not tied to
        // the activity. The Firebase branch registers its success listener with the activity, so
        // the Tasks API removes it when the activity stops.
        if (isPlayServicesAvailable().not())
            AGConnectAppLinking.getInstance().getAppLinking(this)
                .addOnSuccessListener { resolvedLinkData ->
                    handleDeepLink(resolvedLinkData?.deepLink, prefs)
                }
                .addOnFailureListener {
                    // A failed resolution clears any stored coordinates, so a stale parking
                    // location from an earlier link is not reused.
                    handleLinkFailure(prefs)
                }
        else FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                handleDeepLink(pendingDynamicLinkData?.link, prefs)
            }
            .addOnFailureListener {
                handleLinkFailure(prefs)
            }
    }

    /**
     * Stores the coordinates carried by a parking deep link, or clears them otherwise.
     */
    private fun handleDeepLink(deepLink: Uri?, prefs: ParkingAppPreferences) {
        deepLink?.let { uri ->
            val latitude = uri.getQueryParameter(latitudeKey)
            val longitude = uri.getQueryParameter(longitudeKey)

            // Coordinates are kept only for these two path endings with both values non-blank numbers. For
            // example, .../estacionar?latitude=38.7&longitude=-9.1 stores Coordinates(38.7, -9.1).
            if ((uri.lastPathSegment == "estacionar"
                        || uri.lastPathSegment == "Mappviaverdeestacionar")
                && latitude?.toDoubleOrNull() != null
                && longitude?.toDoubleOrNull() != null
            ) {
                // The non-null assertions rely on the condition above having already parsed both
                // strings as doubles.
                prefs.setCoordinates(Coordinates(
                    latitude!!.toDouble(),
                    longitude!!.toDouble()
                ))
            } else {
                // Runs when a link arrived but its path or coordinates do not qualify, for example
                // .../estacionar?latitude=abc&longitude=-9.1.
                prefs.removeCoordinates()
            }
        } ?: run {
            // Runs when resolution succeeded but the intent carried no link.
            prefs.removeCoordinates()
        }

        // Emitted on every success path, including a null link, so the presenter always learns
        // that resolution ended.
        loadingSubject.onNext(false)
    }

    private fun handleLinkFailure(prefs: ParkingAppPreferences) {
        prefs.removeCoordinates()
        loadingSubject.onNext(false)
    }

    private fun reportRootAccess() {
        // Stores the rooted flag as the analytics user property "root_access", with the value
        // "true" or "false".
        FirebaseAnalytics.getInstance(this).setUserProperty("root_access", CommonUtils.isRooted().toString())
    }

    /**
     * Checks if the app has the required permissions and if possible requests them.
     */
    private fun checkPermissionsAndProceed() {
        // && binds tighter than ||, so this is (both granted) or (already requested). For example,
        // with location granted and notifications denied, the first resume requests permissions
        // and the next resume proceeds anyway.
        if (hasFineLocationPermission() && hasNotificationPermission() || permissionRequested) {
            // Starts initialisation through initAppIntent, passing the token refresh flag from the
            // launching intent.
            tokenErrorSubject.onNext(tokenRefreshError)
        } else {
            permissionRequested = true
            // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_PERMISSIONS.
            ActivityCompat.requestPermissions(
                this,
                PermissionsHelper.requiredPermissions(this),
                REQUEST_CODE_PERMISSIONS
            )
        }
    }

    /**
     * Returns null unless the launching intent carries both the session and the extend flag. The
     * session is then filed under the extend key or the view key, depending on the flag.
     */
    private fun buildParkingSessionBundle(): Bundle? {
        if (intent.hasExtra(EXTRA_PARKING_SESSION)
            && intent.hasExtra(EXTRA_EXTEND_PARKING)
        ) {
            val sessionBundle = Bundle()
            if (intent.getBooleanExtra(EXTRA_EXTEND_PARKING, false)) {
                sessionBundle.putParcelable(
                    EXTRA_SESSION_TO_EXTEND,
                    intent.getParcelableExtra(EXTRA_PARKING_SESSION)
                )
            } else {
                sessionBundle.putParcelable(
                    EXTRA_SESSION_TO_SEE,
                    intent.getParcelableExtra(EXTRA_PARKING_SESSION)
                )
            }

            // Dismisses the notification that launched this screen. A missing id falls back to -1.
            getSystemService(Context.NOTIFICATION_SERVICE)
                .let { manager ->
                    (manager as NotificationManager).cancel(
                        intent.getIntExtra(
                            EXTRA_NOTIFICATION_ID,
                            -1
                        )
                    )
                }
            return sessionBundle
        }
        return null
    }

    /**
     * Each intent hands the presenter one of the subjects below, and the subject names do not
     * match the intent names. Check this mapping when tracing a signal.
     */
    override fun dynamicLinkIntent(): Observable<Boolean> = loadingSubject

    override fun initAppIntent(): Observable<Boolean> = tokenErrorSubject

    override fun startLocationIntent(): PublishSubject<Unit> = resumeSignal

    override fun forceClearIntent(): PublishSubject<Unit> = readySignal

    override fun versionCheckIntent(): PublishSubject<Unit> = mainSignal

    override fun renderState(viewState: SplashViewState) {
        when (viewState) {
            is SplashViewState.Loading -> navigateToAuthOrWizard()
            is SplashViewState.Error -> {
                // Every error is recorded, including the ones that only lead to navigation.
                FirebaseCrashlytics.getInstance().recordException(viewState.error)
                // Branches are tested in order and the first match wins.
                // app.exception.NetworkException and app.errors.NetworkException are separate
                // types with separate messages. Most errors show a retry button that re-emits the
                // token refresh flag on initAppIntent.
                when (viewState.error) {
                    is NetworkException -> {
                        showErrorState(
                            getString(R.string.try_gain),
                            getString(R.string.firebase_data_error)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            // The finally block runs Callback.onClick_EXIT() even if the emission throws, pairing
                            // it with Callback.onClick_ENTER(view).
                            try {
                                tokenErrorSubject.onNext(tokenRefreshError)
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    is UnauthorizedException -> {
                        showErrorState(
                            getString(R.string.try_gain),
                            getString(R.string.services_init_error)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            try {
                                // Same enter/exit pairing as in the network error branch.
                                tokenErrorSubject.onNext(tokenRefreshError)
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    is MaintenanceException -> {
                        showErrorState(
                            getString(R.string.try_gain),
                            getString(R.string.session_validation_error)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            try {
                                tokenErrorSubject.onNext(tokenRefreshError)
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    is app.errors.NetworkException -> {
                        showErrorState(
                            getString(R.string.try_gain),
                            getString(R.string.loading_settings_error)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            try {
                                tokenErrorSubject.onNext(tokenRefreshError)
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    is ParseException -> {
                        showErrorState(
                            getString(R.string.try_gain),
                            getString(R.string.internet_error)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            try {
                                tokenErrorSubject.onNext(tokenRefreshError)
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    is LoginContractException -> {
                        // A contract error opens the general consent screen instead of showing an
                        // error panel.
                        openGeneralRgpd()
                    }
                    is LoginDataException -> {
                        // A login data error sends the user to account configuration.
                        openConfigureAccount()
                    }
                    is ApiErrorException -> {
                        // The message comes from the error itself, with the string resource as
                        // fallback. The button opens the store so the user can update the app.
                        showErrorState(
                            getString(R.string.update_app),
                            viewState.error
                                .getErrorMessage(this, R.string.invalid_session_error)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            try {
                                openPlayStore("pt.maksu.vvm")
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    is ApiFailureException -> {
                        showErrorState(
                            getString(R.string.try_gain),
                            viewState.error
                                .getErrorMessage(this, R.string.unable_to_validate_version)
                        ) { view ->
                            Callback.onClick_ENTER(view)
                            try {
                                tokenErrorSubject.onNext(tokenRefreshError)
                            } finally {
                                Callback.onClick_EXIT()
                            }
                        }
                    }
                    else -> {
                        // Any unlisted error type is treated like Loading and navigates to login
                        // or the wizard.
                        navigateToAuthOrWizard()
                    }
                }
            }
            is SplashViewState.Initializing -> {
                // Asks the presenter to continue through versionCheckIntent.
                mainSignal.onNext(Unit)
            }
            is SplashViewState.ValidSession -> {
                openMainScreen()
            }
            is SplashViewState.ClearData -> {
                // Requests the data wipe through forceClearIntent.
                readySignal.onNext(Unit)
            }
            is SplashViewState.Idle -> Unit
            is SplashViewState.DynamicLinkLoading -> {
                // Reverses showErrorState: hides the message and button and shows the spinner
                // again.
                splash_screen_state_error_message.visibility = View.GONE
                splash_screen_state_error_button.visibility = View.GONE
                splash_screen_state_loading.visibility = View.VISIBLE
            }
        }
    }

    override fun onLoginSucceeded() {
        // A login finished inside the embedded LoginFragment goes directly to the main screen.
        openMainScreen()
    }

    /**
     * Read from shared preferences on first use only. If reading throws, navigateToAuthOrWizard
     * catches it.
     */
    private val appUsage: AppUsage by lazy { SharedPreferencesStorage.getAppUsage(this) }

    /**
     * Read once from the launching intent and false when absent. It is sent to the presenter on
     * initAppIntent and passed on to AuthActivity.
     */
    private val tokenRefreshError by lazy {
        intent.getBooleanExtra(EXTRA_TOKEN_REFRESH_ERROR, false)
    }

    private fun navigateToAuthOrWizard() {
        try {
            // Users who have already seen the splash go to login, and first-time users go to the
            // wizard.
            if (appUsage.hasSeenSplashScreen) {
                // Navigate to Login Screen
                AuthActivity.start(this, tokenRefreshError, true)
            } else {
                // Any exception, including one from loading appUsage, falls back to the login
                // screen.
                WizardActivity.start(this, true)
            }
        } catch (e: Exception) {
            // Navigate to Login Screen
            AuthActivity.start(this, tokenRefreshError, true)
        }
    }

    private fun showErrorState(buttonText: String, messageText: String, listener: View.OnClickListener?) {
        splash_screen_state_error_message.text = messageText
        splash_screen_state_error_message.visibility = View.VISIBLE
        splash_screen_state_error_button.text = buttonText
        splash_screen_state_error_button.visibility = View.VISIBLE
        splash_screen_state_loading.visibility = View.GONE
        // Each call replaces the button's previous listener, so a retry never runs an older
        // action.
        splash_screen_state_error_button.setOnClickListener(listener)
    }

    private fun openGeneralRgpd() {
        GeneralRGPDActivity.start(this)
    }

    private fun openConfigureAccount() {
        ConfigureAccountActivity.open(this)
    }

    private fun openMainScreen() {
        // The parking bundle is built at navigation time, so the notification is cancelled only
        // when the main screen actually opens. The loading view is handed to MainActivity.start as
        // well.
        MainActivity.start(
            this,
            buildParkingSessionBundle(),
            splash_screen_state_loading
        )
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes share one outcome: RESULT_OK opens the main screen, and anything else
        // is retried on the next resume.
        if (requestCode == REQUEST_LOCATION_SETTINGS || requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                openMainScreen()
            } else {
                returnedFromSettings = true
            }
        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Only this activity's own permission request is passed to AppComponentHolder. No
            // grant results are inspected here.
            AppComponentHolder.onPermissionsResult(this)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        // Runs for every request code and whatever the grant outcome, so initialisation proceeds
        // even after a denial.
        tokenErrorSubject.onNext(tokenRefreshError)
    }

    override fun onResume() {
        super.onResume()
        if (returnedFromSettings) {
            // Emitted before the permission check so the location start request reaches the
            // presenter ahead of initialisation.
            resumeSignal.onNext(Unit)
        }
        checkPermissionsAndProceed()
    }

    /**
     * These property initialisers run in the constructor, before onCreate, so the subjects exist
     * before onCreate first emits on loadingSubject.
     */
    private val resumeSignal = PublishSubject.create<Unit>()
    private val mainSignal = PublishSubject.create<Unit>()
    private val readySignal = PublishSubject.create<Unit>()
    /**
     * Carries the token refresh flag. Each emission asks the presenter to (re)start
     * initialisation, from a resume, a permission result or a retry button.
     */
    private val tokenErrorSubject = PublishSubject.create<Boolean>()
    /**
     * Carries true while the deep link is being resolved and false once it has been handled.
     */
    private val loadingSubject = PublishSubject.create<Boolean>()

    /**
     * Query parameter names read from the deep link.
     */
    private val longitudeKey = "longitude"
    private val latitudeKey = "latitude"

    companion object {
        private const val EXTRA_TOKEN_REFRESH_ERROR = "pt.maksu.vvm.EXTRA_TOKEN_REFRESH_ERROR"
        private const val EXTRA_PARKING_SESSION = "pt.maksu.vvm.EXTRA_PARKING_SESSION"
        private const val EXTRA_EXTEND_PARKING = "pt.maksu.vvm.EXTRA_EXTEND_PARKING"
        private const val EXTRA_SESSION_TO_EXTEND = "pt.maksu.vvm.EXTRA_SESSION_TO_EXTEND"
        private const val EXTRA_SESSION_TO_SEE = "pt.maksu.vvm.EXTRA_SESSION_TO_SEE"
        private const val EXTRA_NOTIFICATION_ID = "pt.maksu.vvm.EXTRA_NOTIFICATION_ID"

        /**
         * The three codes are distinct so onActivityResult and onRequestPermissionsResult can tell
         * their requests apart from those of the base class.
         */
        private const val REQUEST_LOCATION_SETTINGS = 200
        private const val REQUEST_NOTIFICATION_PERMISSION = 300
        private const val REQUEST_CODE_PERMISSIONS = 400
    }
}
