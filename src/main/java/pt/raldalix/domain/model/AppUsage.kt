package pt.raldalix.domain.model

/**
 * Defaults to false, so a new AppUsage means the splash screen is unseen.
 */
data class AppUsage(
    val hasSeenSplashScreen: Boolean = false
)
