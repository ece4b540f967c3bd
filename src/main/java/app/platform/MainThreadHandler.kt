/*
 * Builds the main-thread coroutine dispatcher on a Handler for the main looper, asking for an
 * asynchronous Handler when possible. Any failure while building it leaves dispatcher null instead
 * of failing the object's initialisation.
 */
package app.platform

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {

    /** Main-thread dispatcher; null if it could not be created. */
    val dispatcher: AbstractDispatcher? = runCatching {
        HandlerContext(createMainHandler(Looper.getMainLooper(), async = true))
    }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    fun createMainHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)
        // API 28 and later use Handler.createAsync, and any reflection error there propagates.
        // Older levels try the hidden constructor whose last argument is true, and fall back to a
        // plain Handler only on NoSuchMethodException.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden async constructor is unavailable; fall back to a plain Handler.
                Handler(looper)
            }
        }
    }
}
