package channel

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException

/**
 * Channel that keeps a single buffered element: a new element replaces
 * the one that has not been received yet.
 */
internal open class ConflatedChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {

    /**
     * Guards both the buffered value and the receive queue, so an offer never races a receiver
     * enqueue.
     */
    private val lock = ReentrantLock()
    /**
     * EMPTY, not null, marks "no element", because E itself may be nullable.
     */
    private var value: Any? = ChannelSymbols.EMPTY

    // result is `OFFER_SUCCESS`, the receiver's result or a ClosedNode
    override fun offerInternal(element: E): Any {
        var result: Offerable<E>? = null
        lock.withLock {
            // Once closed for send, the ClosedNode is returned instead of buffering.
            closedForSend?.let { return it }
            // Receivers only wait while the buffer is empty, so the queue is checked only then.
            if (value === ChannelSymbols.EMPTY) {
                // Receivers whose tryResumeValue returns null are dropped, and the next one is
                // tried.
                receiveLoop@while (true) {
                    val receive = takeFirstReceiveOrNull() ?: break@receiveLoop
                    if (receive is ClosedNode<*>) return receive
                    if (receive.tryResumeValue(element, null) != null) {
                        result = receive
                        break@receiveLoop
                    }
                }
            }
            // if no appropriate receive
            if (result == null) {
                // The old element is replaced before any handler exception is thrown, so the new
                // element stays buffered even on failure.
                replaceValue(element)?.let { throw it }
                return ChannelSymbols.OFFER_SUCCESS
            }
        }
        // The value is handed over outside the lock, after the receiver was claimed inside it.
        result!!.deliverValue(element)
        return result!!.result
    }

    override fun enqueueReceive(receive: SendElement<E>): Boolean {
        return lock.withLock { super.enqueueReceive(receive) }
    }

    private fun replaceValue(newValue: Any?): UndeliveredElementException? {
        val old = value
        val handler = when (old) {
            ChannelSymbols.EMPTY -> null
            else -> onUndeliveredElement
        }
        // The handler runs only for a real element, never for EMPTY. Its exception is returned,
        // not thrown here.
        val undeliveredException = handler?.callUndeliveredElementCatchingException(old as E)
        value = newValue
        // exception thrown by the handler of the replaced element, if any
        return undeliveredException
    }

    final override val isBufferEmpty: Boolean get() = lock.withLock { value === ChannelSymbols.EMPTY }
    /**
     * This buffer can hold one element, so it is not always empty.
     */
    final override val isBufferAlwaysEmpty: Boolean get() = false

    // result is `E | POLL_FAILED | ClosedNode`
    override fun pollInternal(): Any? {
        lock.withLock {
            value.let {
                if (it === ChannelSymbols.EMPTY) {
                    // A closed channel still yields its last buffered element before reporting the
                    // ClosedNode.
                    return closedForSend ?: ChannelSymbols.POLL_FAILED
                }
                value = ChannelSymbols.EMPTY
                return it // Return the value
            }
        }
    }

    override val bufferDebugString: String
        get() = lock.withLock { "(value=$value)" }
}
