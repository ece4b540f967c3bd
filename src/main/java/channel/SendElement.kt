/*
 * Lock-free list node queued as a receiver entry. Offers to it report OFFER_SUCCESS, and it has no
 * undelivered handler unless a subclass overrides it.
 */
package channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.Symbol

public abstract class SendElement<in E> : LockFreeLinkedListNode(), Offerable<E> {
    override val result: Symbol get() = ChannelSymbols.OFFER_SUCCESS

    abstract fun completeClose(closed: ClosedNode<*>)

    open fun getUndeliveredHandler(element: E): ((Throwable) -> Unit)? = null
}
