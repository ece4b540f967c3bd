package sequence

/**
 * Transforms each source item and yields, in order, every element of the iterator made from
 * the transformed item; items whose iterator is empty add nothing.
 */
class FlatSequence<T, R, E>(
    private val sequence: ItemSequence<T>,
    private val transformer: (T) -> R,
    private val iterator: (R) -> Iterator<E>) : ItemSequence<E> {

    override fun iterator(): Iterator<E> = object : Iterator<E> {
        private val source = sequence.iterator()
        private var current: Iterator<E>? = null

        override fun hasNext(): Boolean {
            while (current?.hasNext() != true) {
                if (!source.hasNext()) return false
                current = iterator(transformer(source.next()))
            }
            return true
        }

        override fun next(): E {
            if (!hasNext()) throw NoSuchElementException()
            return current!!.next()
        }
    }
}
