package splash

import android.content.Context
import app.session.base.StateRenderer
import d8.c_2
import ga.k_2
import ja.a_2
import app.prefs.VersionCheckStore
import session.SessionInteractor
import app.startup.SessionStartupInteractor

class SplashPresenter(
    private val appInitializerInteractor: SessionStartupInteractor,
    private val sessionRepository: SessionInteractor,
    private val context: Context
) : c_2<SplashView, SplashViewState>() {

    override fun f() {


        val initAppObservable = h(SplashView::initAppIntent)
            .f0 { appInitFlow }

        val startLocationObservable = h(SplashView::startLocationIntent)
            .f0 { startLocationFlow }

        val forceClearObservable = h(SplashView::forceClearIntent)
            .f0 { forceClearFlow }


        val dynamicLinkObservable = h(SplashView::dynamicLinkIntent)
            .f0 { dynamicLinkFlow(it) }


        val versionCheckObservable = h(SplashView::versionCheckIntent)
            .f0 { versionCheckFlow }

        // All intents are merged into one state stream that is rendered on the main thread
        j(
            k_2.P(
                listOf(
                    initAppObservable,
                    startLocationObservable,
                    dynamicLinkObservable,
                    versionCheckObservable,
                    forceClearObservable,
                )
            ).Q(a_2.a()).v(),
            StateRenderer<SplashViewState>::renderState
        )
    }

    /**
     * markVersionChecked() runs as soon as this is called, when the flow is built. A true result
     * maps to ClearData and false maps to ValidSession.
     */
    private fun resolveStartState(): k_2<SplashViewState> = if (VersionCheckStore(context).markVersionChecked()
    ) {
        k_2.K(SplashViewState.ClearData)
    } else {
        k_2.K(SplashViewState.ValidSession)
    }

    /**
     * A failed version check falls back to ValidSession instead of an Error state, so it never
     * blocks startup.
     */
    private object ValidSessionFallback : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.ValidSession
    }

    /**
     * This is a getter, so every read builds a new chain and constructs a new VersionCheckStore.
     */
    private val versionCheckFlow: k_2<SplashViewState>
        get() =


            resolveStartState().l(SplashViewState::class.java)
                .T(ValidSessionFallback)


    /**
     * The failure is wrapped in Error(t) so the view gets the original cause.
     */
    private object ForceClearErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * forceClear() is called again each time this getter is read.
     */
    private val forceClearFlow: k_2<SplashViewState>
        get() = sessionRepository.forceClear()
            .c(k_2.K(SplashViewState.Loading)
            ).l(SplashViewState::class.java)
            .T(ForceClearErrorMapper)


    private object DynamicLinkErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * The Boolean from dynamicLinkIntent picks the state: true gives DynamicLinkLoading and false
     * gives Idle.
     */
    private fun dynamicLinkFlow(isLoadingDynamicLink: Boolean): k_2<SplashViewState> = (
        if (isLoadingDynamicLink) k_2.K(SplashViewState.DynamicLinkLoading) else k_2.K(
            SplashViewState.Idle
        )
    ).l(SplashViewState::class.java)
        .Y(SplashViewState.DynamicLinkLoading)
        .T(DynamicLinkErrorMapper)


    private object InitErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * The interactor calls are listed in a fixed order, and each one is invoked again on every
     * read of this getter.
     */
    private val appInitFlow: k_2<SplashViewState>
        get() = appInitializerInteractor.loadAccount()
            .b(appInitializerInteractor.initialize())
            .b(appInitializerInteractor.startApp())
            .b(appInitializerInteractor.refreshGeolocationIfLoggedIn())
            .b(appInitializerInteractor.refreshToken2())
            .b(appInitializerInteractor.clearSubscriptions())
            .c(k_2.K(SplashViewState.Initializing))
            .l(SplashViewState::class.java)
            .Y(SplashViewState.DynamicLinkLoading)
            .T(InitErrorMapper)


    private object StartLocationErrorMapper : (Throwable) -> SplashViewState {
        override fun invoke(t: Throwable): SplashViewState = SplashViewState.Error(t)
    }

    /**
     * Any startLocation failure becomes Error(t), the same as the other flows.
     */
    private val startLocationFlow: k_2<SplashViewState>
        get() =

            sessionRepository
                .startLocation()
                .c(k_2.K(SplashViewState.Loading))
                .l(SplashViewState::class.java)
                .T(StartLocationErrorMapper)
}
