package injection

import android.app.Activity
import dagger.android.AndroidInjector

/**
 * Implemented by the Application: hands out the injector for activities.
 */
interface ActivityInjectorProvider {
    fun activityInjector(): AndroidInjector<Activity>
}
