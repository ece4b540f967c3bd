package startup

import android.content.Context

/**
 * The first start-up step of the Application, run before Realm, Adobe and Dagger are set up. The
 * libraries it started are not part of the build, so there is nothing to run yet.
 */
class StartupInitializer private constructor(private val context: Context) {

    fun initialize() {}

    companion object {
        fun from(context: Context) = StartupInitializer(context.applicationContext)
    }
}
