/*
 * Looks up Thread's static getUncaughtExceptionPreHandler by reflection and passes each coroutine
 * exception to the handler it returns. On any other API level, or when the method or handler is
 * missing, the exception is not passed anywhere.
 */
package app.platform

import android.os.Build
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/** CoroutineExceptionHandler that, on API 26 and 27, forwards exceptions to the thread's uncaught exception pre-handler. */
class LegacyUncaughtHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    /**
     * Holds this as a not-yet-looked-up marker, then the found Method or null, so a failed lookup
     * is cached as well.
     */
    @Volatile
    private var _preHandler: Any? = this

    private fun findPreHandlerMethod(): Method? {
        if (_preHandler !== this) return _preHandler as Method?
        var method = try {
            val m = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            // A non-public or non-static method counts as absent, because it is later invoked with
            // a null receiver.
            if (!Modifier.isPublic(m.modifiers) || !Modifier.isStatic(m.modifiers)) null
            else m
        } catch (e: Throwable) {
            null
        }
        _preHandler = method
        return method
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.O_MR1) {
            // invoke(null) calls the static getter; a null or non-handler result is ignored.
            val preHandler = findPreHandlerMethod()?.invoke(null)
            if (preHandler is Thread.UncaughtExceptionHandler) {
                preHandler.uncaughtException(Thread.currentThread(), exception)
            }
        }
    }
}
