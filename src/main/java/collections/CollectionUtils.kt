/*
 * Merges two collections into an insertion-ordered set, returning existing when collection is
 * empty and collection when existing is null.
 */
package collections

object CollectionUtils {
    @JvmStatic
    fun <T> union(existing: Collection<T>?, collection: Collection<T>): Collection<T>? {
        if (collection.isEmpty()) return existing
        if (existing == null) return collection

        // A LinkedHashSet argument is mutated and returned, so every holder of it sees the added
        // items.
        if (existing is LinkedHashSet<T>) {
            existing.addAll(collection)
            return existing
        }

        val newCollection = LinkedHashSet(existing)
        newCollection.addAll(collection)
        return newCollection
    }
}
