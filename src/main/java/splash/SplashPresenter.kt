/*
 * Turns the splash screen's five intent streams into one stream of SplashViewState values for the
 * view to render. Each intent emission is flatMapped to its own flow: the startup chain, location
 * start, forced clear, dynamic link status or version check. Every flow is read from a getter or
 * function, so a fresh Observable is built on each emission. Each flow maps its own errors to a
 * state with onErrorReturn, so a failure becomes Error (or ValidSession for the version check)
 * instead of ending the merged stream.
 */
package splash

import android.content.Context
import app.session.base.StateRenderer
import com.hannesdorfmann.mosby3.mvi.MviBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.prefs.VersionCheckStore
import session.SessionInteractor
import app.startup.SessionStartupInteractor

class SplashPresenter(
    private val appInitializerInteractor: SessionStartupInteractor,
    private val sessionRepository: SessionInteractor,
    private val context: Context
) : MviBasePresenter<SplashView, SplashViewState>() {

    /**
     * Mosby calls this when the view first attaches. flatMap starts a new flow for each intent
     * emission, so repeated emissions can run side by side and their states can interleave.
     */
    override fun bindIntents() {


        // The Boolean from initAppIntent is ignored; only the emission itself starts the startup
        // chain.
        val initAppObservable = intent(SplashView::initAppIntent)
            .flatMap { appInitFlow }

        val startLocationObservable = intent(SplashView::startLocationIntent)
            .flatMap { startLocationFlow }

        val forceClearObservable = intent(SplashView::forceClearIntent)
            .flatMap { forceClearFlow }


        // Here the Boolean is used: it chooses between DynamicLinkLoading and Idle.
        val dynamicLinkObservable = intent(SplashView::dynamicLinkIntent)
            .flatMap { dynamicLinkFlow(it) }


        val versionCheckObservable = intent(SplashView::versionCheckIntent)
            .flatMap { versionCheckFlow }

        // All intents are merged into one state stream that is rendered on the main thread
        subscribeViewState(
            Observable.merge(
                listOf(
                    initAppObservable,
                    startLocationObservable,
                    dynamicLinkObservable,
                    versionCheckObservable,
                    forceClearObservable,
                )
            ).observeOn(AndroidSchedulers.mainThread()).share(),
            StateRenderer<SplashViewState>::renderState
        )
    }

    /**
     * Maps the Boolean from markVersionChecked to one state and then completes: true gives
     * ClearData, and false gives ValidSession.
     */
    private fun resolveStartState(): Observable<SplashViewState> = if (VersionCheckStore(context).markVersionChecked()
    ) {
        Observable.just(SplashViewState.ClearData)
    } else {
        Observable.just(SplashViewState.ValidSession)
    }

    /**
     * On an error in the version check, the flow falls back to ValidSession rather than emitting
     * Error.
     */
    private object ValidSessionFallback : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.ValidSession
    }

    /**
     * ofType widens the element type to SplashViewState so the fallback can return any subtype.
     */
    private val versionCheckFlow: Observable<SplashViewState>
        get() =


            resolveStartState().ofType(SplashViewState::class.java)
                .onErrorReturn(ValidSessionFallback)


    private object ForceClearErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * Waits for forceClear to complete, then emits Loading. If it fails, Loading is skipped and
     * Error(t) is emitted instead. ofType widens the type so that Error is allowed.
     */
    private val forceClearFlow: Observable<SplashViewState>
        get() = sessionRepository.forceClear()
            .andThen(Observable.just(SplashViewState.Loading)
            ).ofType(SplashViewState::class.java)
            .onErrorReturn(ForceClearErrorMapper)


    private object DynamicLinkErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * startWith always emits DynamicLinkLoading first. For example, false gives DynamicLinkLoading
     * then Idle, and true gives DynamicLinkLoading twice.
     */
    private fun dynamicLinkFlow(isLoadingDynamicLink: Boolean): Observable<SplashViewState> = (
        if (isLoadingDynamicLink) Observable.just(SplashViewState.DynamicLinkLoading) else Observable.just(
            SplashViewState.Idle
        )
    ).ofType(SplashViewState::class.java)
        .startWith(SplashViewState.DynamicLinkLoading)
        .onErrorReturn(DynamicLinkErrorMapper)


    private object InitErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * Runs six completables strictly in order, each subscribed only after the previous one
     * completes. The first failure skips the rest and Initializing, so the view sees
     * DynamicLinkLoading then Error(t). Success gives DynamicLinkLoading then Initializing.
     */
    private val appInitFlow: Observable<SplashViewState>
        get() = appInitializerInteractor.loadAccount()
            .andThen(appInitializerInteractor.initialize())
            .andThen(appInitializerInteractor.startApp())
            .andThen(appInitializerInteractor.refreshGeolocationIfLoggedIn())
            .andThen(appInitializerInteractor.refreshToken2())
            .andThen(appInitializerInteractor.clearSubscriptions())
            .andThen(Observable.just(SplashViewState.Initializing))
            .ofType(SplashViewState::class.java)
            .startWith(SplashViewState.DynamicLinkLoading)
            .onErrorReturn(InitErrorMapper)


    private object StartLocationErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * Has the same shape as forceClearFlow: Loading once startLocation completes, or Error(t) if
     * it fails.
     */
    private val startLocationFlow: Observable<SplashViewState>
        get() =

            sessionRepository
                .startLocation()
                .andThen(Observable.just(SplashViewState.Loading))
                .ofType(SplashViewState::class.java)
                .onErrorReturn(StartLocationErrorMapper)
}
