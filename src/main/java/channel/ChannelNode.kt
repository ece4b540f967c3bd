/*
 * Abstract node for the lock-free channel queues. Subclasses supply a close hook, the node itself,
 * and a send-resume attempt that yields a Symbol or null.
 */
package channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol

public abstract class ChannelNode : LockFreeLinkedListNode() {
    abstract fun onClose()

    abstract val selfNode: Any

    abstract fun tryResumeSend(otherOp: PrepareOp?): Symbol?

    open fun onCancelled() {}
}
