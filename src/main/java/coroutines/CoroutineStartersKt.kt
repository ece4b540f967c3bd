@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates a coroutine that runs this suspending function on [receiver] and then resumes [completion],
 * without intercepting it.
 *
 * Resuming the coroutine after it has completed results in an [IllegalStateException].
 */
public fun <R, T> (suspend R.() -> T).createUnintercepted(
    receiver: R, completion: Continuation<T>
): Continuation<Unit> {
    // Wraps completion so coroutine debug probes can record the creation. Everything below resumes
    // probeCompletion instead.
    val probeCompletion = probeCoroutineCreated(completion)
    // A compiled suspend lambda builds its own fresh state machine through create.
    return if (this is BaseContinuationImpl)
        (this as BaseContinuationImpl).create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        // An empty context gets RestrictedContinuationImpl. Any other context is kept by
        // ContinuationImpl, so intercepted can use it.
        if (context === EmptyCoroutineContext)
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                // 0: not started, 1: block started, 2: completed
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // The first resume starts the block, with this object as its continuation.
                        // A failed result is rethrown before the block runs.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        // The block suspended and has now been resumed. Its result or exception
                        // completes the coroutine.
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                // 0: not started, 1: block started, 2: completed
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        // Same three-state machine as above, but carrying the non-empty context.
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Returns the intercepted form of this continuation when it is a [ContinuationImpl], else this continuation itself.
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.intercepted() ?: this
