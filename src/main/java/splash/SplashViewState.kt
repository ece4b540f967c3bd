/*
 * A closed set of splash states. All are singletons except Error, which carries the Throwable
 * caught by a flow.
 */
package splash

sealed class SplashViewState {
    object ValidSession : SplashViewState()
    object Initializing : SplashViewState()
    object ClearData : SplashViewState()
    object Loading : SplashViewState()
    object DynamicLinkLoading: SplashViewState()
    object Idle: SplashViewState()

    data class Error(val error: Throwable) : SplashViewState()
}
