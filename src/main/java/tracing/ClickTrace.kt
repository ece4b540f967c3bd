package tracing

import android.app.Application
import android.view.View

/**
 * The app's click instrumentation hook: click handlers run between enterClick and exitClick (in a
 * finally). No monitoring agent is part of the build, so the hook records nothing.
 */
object ClickTrace {

    fun install(application: Application) {}

    fun enterClick(view: View) {}

    fun exitClick() {}
}
