/*
 * Receiver contract that either suspends until an element arrives or polls without suspending.
 */
package channel

interface SuspendReceiver<out E> {
    suspend fun awaitReceive(): E

    fun pollValue(): Any
}
