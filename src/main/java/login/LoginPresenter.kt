/*
 * Drives the login screen: login requests and logout events become LoginViewState streams that are
 * merged, deduplicated and rendered on the main thread. Login sends whatever Firebase token
 * registerFcmToken has stored at that moment, since the token arrives asynchronously.
 */
package login

import android.content.Context
import app.config2.RemoteConfigAccess
import app.model.AppSettings
import app.model.LoginCredentials
import app.ui.VVUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter as BasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import session.SessionInteractor

class LoginPresenter(private val sessionInteractor: SessionInteractor,
                     private val settingsInteractor: RemoteConfigAccess,
                     private val context:Context) :
        BasePresenter<LoginView, LoginViewState>() {

    /**
     * Fetched once, on first access.
     */
    val settings: AppSettings by lazy { settingsInteractor.getRemoteConfig() }
    private var fcmToken: String = ""

    override fun bindIntents() {
        // flatMap does not cancel earlier logins, so overlapping requests all emit states.
        val loginResults = intent(LoginView::loginRequests).flatMap(this::login)
        val loggedOutResults = intent(LoginView::logoutEvents)
                .flatMap { startLoggedOut() }
        // Consecutive equal states are dropped; ErrorOnLogin compares by its error.
        subscribeViewState(Observable.merge(loginResults, loggedOutResults).distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread()), LoginView::renderState)
    }

    fun registerFcmToken() {
        val service = GoogleApiAvailability.getInstance()
        val status = service.isGooglePlayServicesAvailable(context)
        // 0 means Google Play services are available
        if (status == 0) {
            try {
                FirebaseMessaging.getInstance().token
                        .addOnCompleteListener { onTokenReceived(it) }

            } catch (e: Exception) {
            }
        }
    }

    private fun onTokenReceived(task: Task<String>) {
        if (task.isSuccessful)
            // A failed task keeps the previous token.
            fcmToken = task.result
    }

    private fun login(credentials: LoginCredentials): Observable<LoginViewState> {
        // Success emits Idle then LoggedIn. A failed internet check or login emits Idle then
        // ErrorOnLogin(error).
        return VVUtils.internetCheck(context)
                .andThen(sessionInteractor.login(credentials.copy(firebaseToken = fcmToken)))
                .andThen(Observable.just<LoginViewState>(LoginViewState.LoggedIn))
                .startWith(Observable.just(LoginViewState.Idle))
                .ofType(LoginViewState::class.java)
                .onErrorReturn { LoginViewState.ErrorOnLogin(it) }
    }

    private fun startLoggedOut(): Observable<LoginViewState> {
        // ofType passes only session emissions that are LoginViewState values; errors end as
        // LoggedOut.
        return sessionInteractor.observeSession()
                .startWith(Observable.just(LoginViewState.LoggedOut))
                .ofType(LoginViewState::class.java)
                .onErrorReturn { LoginViewState.LoggedOut }
    }
}
