package sequence

/**
 * A lazily iterated series of items, which the sequence classes of this package wrap.
 */
interface ItemSequence<T> {
    fun iterator(): Iterator<T>
}
