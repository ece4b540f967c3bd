/*
 * Lazily maps each item of the wrapped sequence through transformer, calling it once per next(),
 * while hasNext simply delegates to the source.
 */
package sequence

class TransformSequence<T, R>(
    private val sequence: ItemSequence<T>,
    private val transformer: (T) -> R) : ItemSequence<R> {

    /**
     * Passes FlatSequence the original source and transformer, not this sequence.
     */
    fun <E> flatMap(iterator: (R) -> Iterator<E>): ItemSequence<E> {
        return FlatSequence(sequence, transformer, iterator)
    }

    override fun iterator(): Iterator<R> {
        return TransformIterator()
    }

    private inner class TransformIterator : Iterator<R> {

        private val iterator: Iterator<T> = sequence.iterator()
        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): R {
            return transformer(iterator.next())
        }
    }
}
