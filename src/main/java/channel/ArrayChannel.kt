package channel

// Buffers every element that no waiting receiver takes at once.
internal open class ArrayChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {

    /**
     * Loops until the element is taken, buffered, or the channel turns out closed.
     */
    override fun offerInternal(element: E): Any {
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === ChannelSymbols.OFFER_SUCCESS -> return ChannelSymbols.OFFER_SUCCESS
                result === ChannelSymbols.OFFER_FAILED -> {} // not taken by a receiver, buffered below
                result is ClosedNode<*> -> return result
                else -> error("Invalid offerInternal result $result")
            }
            // A null result from sendBuffered means the element was buffered. Any other result that
            // is not a ClosedNode makes the loop retry.
            val sendResult = sendBuffered(element) ?: return ChannelSymbols.OFFER_SUCCESS
            if (sendResult is ClosedNode<*>) return sendResult
        }
    }

    final override val isBufferEmpty: Boolean get() = true
    final override val isBufferAlwaysEmpty: Boolean get() = true
}
