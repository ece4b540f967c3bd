/*
 * Wraps one HandlerDispatcher and passes each override here straight to it, so this class keeps no
 * state beyond that dispatcher. The public constructor builds the dispatcher from a Handler, and
 * the private one lets immediate wrap a different dispatcher.
 */
package app.platform

import android.os.Handler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * Dispatcher that runs blocks on the given handler's thread. Posting, delays and timeouts are done
 * by kotlinx-coroutines-android's dispatcher for the same handler.
 */
@OptIn(InternalCoroutinesApi::class)
class HandlerContext private constructor(
    private val dispatcher: HandlerDispatcher
) : AbstractDispatcher() {

    constructor(handler: Handler) : this(handler.asCoroutineDispatcher())

    /**
     * Builds a new wrapper on each read, around the immediate variant, whose isDispatchNeeded is
     * false when the caller is already on the handler's thread, so those blocks run in place
     * instead of being posted.
     */
    override val immediate: MainCoroutineDispatcher
        get() = HandlerContext(dispatcher.immediate)

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        dispatcher.isDispatchNeeded(context)

    override fun dispatch(context: CoroutineContext, block: Runnable) =
        dispatcher.dispatch(context, block)

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) =
        dispatcher.scheduleResumeAfterDelay(timeMillis, continuation)

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        dispatcher.invokeOnTimeout(timeMillis, block, context)

    override fun toString(): String = dispatcher.toString()
}
