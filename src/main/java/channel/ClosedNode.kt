/*
 * Marks a closed channel. It answers both send and receive resume attempts with RESUME_TOKEN,
 * ignores delivered values, and returns itself as result, so offer paths can hand it back to
 * callers as the closed signal.
 */
package channel

import coroutines.RESUME_TOKEN
import coroutines.hexAddress
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol

class ClosedNode<E>(@JvmField val cause: Throwable?) : ChannelNode(), Offerable<E> {
    override fun onClose() {}

    override val selfNode: ClosedNode<E>
        get() = this

    override fun tryResumeSend(otherOp: PrepareOp?): Symbol? = RESUME_TOKEN

    override val result: ClosedNode<E>
        get() = this

    /**
     * With a null cause, each read creates a new ClosedReceiveChannelException; otherwise the
     * stored cause itself is returned.
     */
    val receiveException: Throwable
        get() = cause ?: ClosedReceiveChannelException("Channel was closed")

    val sendException: Throwable
        get() = cause ?: ClosedSendChannelException("Channel was closed")


    override fun deliverValue(value: E) {}
    override fun tryResumeValue(value: E, otherOp: PrepareOp?): Symbol? = RESUME_TOKEN

    override fun toString(): String = "Closed@${hexAddress(this)}[$cause]"
}
