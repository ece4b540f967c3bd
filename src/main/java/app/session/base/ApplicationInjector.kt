/*
 * Static setters that store the two DispatchingAndroidInjector instances on the application
 * object, and @JvmStatic exposes them to Java as plain statics. They must run before any activity
 * or fragment asks the application for its injector.
 */
package app.session.base

import android.app.Activity
import dagger.android.DispatchingAndroidInjector
import pt.raldalix.vvestacionar.ui.VVEstacionarApplication

/**
 * Sets the application's injectors, that AndroidInjection asks for each activity and fragment.
 */
object ApplicationInjector {

    @JvmStatic
    fun injectActivityInjector(instance: VVEstacionarApplication, activityInjector: DispatchingAndroidInjector<Activity>) {
        instance.activityInjector = activityInjector
    }

    @JvmStatic
    fun injectAndroidInjector(instance: VVEstacionarApplication, androidInjector: DispatchingAndroidInjector<Any>) {
        instance.androidInjector = androidInjector
    }
}
