/*
 * Receiver side of an offer: tryResumeValue claims the receiver, deliverValue hands over the
 * element, and result is what the offer returns.
 */
package channel

import kotlinx.coroutines.internal.LockFreeLinkedListNode.PrepareOp
import kotlinx.coroutines.internal.Symbol

public interface Offerable<in E> {
    val result: Any

    fun deliverValue(value: E)

    fun tryResumeValue(value: E, otherOp: PrepareOp?): Symbol?
}
