package startup

import android.content.Context
import com.orhanobut.hawk.Hawk

/**
 * The first start-up step of the Application, run before Realm, Adobe and Dagger are set up: it
 * builds Hawk, the key-value store under the app's storage (SharedPreferencesStorage).
 */
class StartupInitializer private constructor(private val context: Context) {

    fun initialize() {
        Hawk.init(context).build()
    }

    companion object {
        fun from(context: Context) = StartupInitializer(context.applicationContext)
    }
}
