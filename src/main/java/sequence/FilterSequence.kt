/*
 * Lazily yields items from the wrapped sequence through a one-item look-ahead. Each iterator()
 * call opens a fresh source iterator, and hasNext and next both pull only when nothing is cached.
 */
package sequence

class FilterSequence<T>(
    private val sequence: ItemSequence<T>,
    private val predicate: (T) -> Boolean) : ItemSequence<T> {

    override fun iterator(): Iterator<T> {
        return FilterIterator()
    }

    private inner class FilterIterator : Iterator<T> {

        private val iterator: Iterator<T> = sequence.iterator()

        /**
         * -1 = not computed yet
         *  0 = not is matching
         *  1 = is matching
         */
        private var state = -1
        private var nextItem: T? = null

        // Iteration ends at the first item that does not match.
        private fun computeNext() {
            val iterator = iterator
            if (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item)) {
                    state = 1
                    nextItem = item
                    return
                }
            }
            // Reached both when the source is exhausted and when an item fails. Nothing resets
            // state from 0, so hasNext stays false from then on.
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1)
                computeNext()
            return state == 1
        }

        override fun next(): T {
            if (state == -1)
                computeNext()

            if (state == 0)
                throw NoSuchElementException()

            // Clearing the cache and returning to -1 makes the next call pull a fresh item. For
            // example, source 2,4,5,6 with an even test yields 2 and 4, then stops at 5.
            val result = nextItem
            nextItem = null
            state = -1

            // The cast is needed because nextItem is stored as T?; when T is nullable, null items
            // pass through unchanged.
            @Suppress("UNCHECKED_CAST")
            return result as T
        }

    }
}
