package app.collect;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Map that keeps its entries as a doubly linked list, in the order in which they were put into it.
 *
 * <p>Removing an entry by key keeps the order of the remaining entries.</p>
 *
 * <p>Unlike {@link java.util.LinkedHashMap} map doesn't remove the eldest entry automatically. You can remove old entries manually comparing the current number of elements in the
 * map with number returned by {@link #size()} method.</p>
 *
 * <p>Map provides these iterators:</p>
 * <ul>
 *     <li>{@link #iterator()} and {@link #forwardIterator()} go from the eldest entry to the newest one
 *     <li>{@link #ascendingIterator()} goes from the newest entry to the eldest one
 * </ul>
 * <p>Iterators don't support {@link Iterator#remove()}, but they are notified when an entry is removed from the map
 * and stay valid when entries are removed during iteration.</p>
 *
 * <p>NOTE: this class is not thread-safe.</p>
 *
 *
 * @param <K> Keys type of the map.
 * @param <V> Values type of the map
 */
public class DoublyLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Weak keys let iterators nobody holds be dropped without unregistering. Only the keys are
     * read.
     */
    private WeakHashMap<RemovalListener<K, V>, Boolean> activeIterators = new WeakHashMap<>();
    private int count = 0;

    public Iterator<Map.Entry<K, V>> ascendingIterator() {
        // Starts at the newest node and ends at the eldest, both fixed now, so entries put after
        // this call are not visited.
        final AscendingIterator<K, V> iterator = new AscendingIterator<>(tail, head);
        activeIterators.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DoublyLinkedMap)) {
            return false;
        }
        DoublyLinkedMap<K, V> other = (DoublyLinkedMap<K, V>) o;
        // Order-sensitive: the same entries put in a different order are not equal. Comparing
        // sizes first lets unequal lengths return without iterating.
        if (this.size() != other.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> i1 = this.iterator();
        Iterator<Map.Entry<K, V>> i2 = other.iterator();
        while (i1.hasNext() && i2.hasNext()) {
            Map.Entry<K, V> entry1 = i1.next();
            Object entry2 = i2.next();
            if (entry1 == null && entry2 != null || entry1 != null && !entry1.equals(entry2)) {
                return false;
            }
        }
        return !(i1.hasNext() || i2.hasNext());
    }

    protected Node<K, V> findNode(K key) {
        Node<K, V> current = head;
        // Linear scan from head; HashedLinkedMap replaces it with a hash lookup.
        while (current != null && !current.key.equals(key)) {
            current = current.next;
        }
        return current;
    }

    @Override
    public int hashCode() {
        // Sums entry hashes, so it ignores order while equals does not; equal maps still hash
        // alike. Example: entry hashes 3 and 5 give 8 in either order.
        int result = 0;
        for (Map.Entry<K, V> aThis : this) {
            result += aThis.hashCode();
        }
        return result;
    }

    /**
     * Reads head on the first next() and follows live links afterwards, so unlike the other
     * iterators it also reaches entries put after it was created.
     */
    public DoublyLinkedMap<K, V>.ForwardIterator forwardIterator() {
        final ForwardIterator iterator = new ForwardIterator();
        activeIterators.put(iterator, false);
        return iterator;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Goes from eldest to newest despite the class name. The end node is fixed at the current
        // tail, so entries put later are not visited.
        final DescendingIterator<K, V> iterator = new DescendingIterator<>(head, tail);
        activeIterators.put(iterator, false);
        return iterator;
    }

    protected Node<K, V> appendNode(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        count++;
        if (tail == null) {
            //first node
            head = node;
            tail = node;
            return node;
        }

        tail.next = node;
        node.prev = tail;
        tail = node;
        return node;
    }

    /**
     * An existing key keeps its old value: the call returns it and changes nothing. To change a
     * value, remove and then put, which moves the entry to the newest end.
     */
    public V put(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        appendNode(key, value);
        return null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            builder
                    .append(entry.toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Removes the entry with the specified key.
     *
     * @param key key.
     * @return value of the removed entry, or null if the key is absent.
     */
    public V remove(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }

        count--;

        // Listeners run before the node is unlinked, because they step past it through node.next
        // and node.prev, which are cleared below.
        if (!activeIterators.isEmpty()) {
            for (RemovalListener<K, V> activeIterator : activeIterators.keySet()) {
                activeIterator.onNodeRemoved(node);
            }
        }

        final Node<K, V> prev = node.prev;
        if (prev != null) {
            prev.next = node.next;
        } else {
            head = node.next;
        }

        final Node<K, V> next = node.next;
        if (next != null) {
            next.prev = prev;
        } else {
            tail = prev;
        }
        node.next = null;
        node.prev = null;
        return node.value;
    }

    /**
     * Returns eldest (first put) entry of map.
     *
     * @return entry or null if map is empty.
     */
    public Map.Entry<K, V> eldest() {
        return head;
    }

    /**
     * Returns newest entry of map.
     *
     * @return entry or null if map is empty.
     */
    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * Returns amount of elements in the map.
     *
     * @return number of elements in the map.
     */
    public int size() {
        return count;
    }

    /**
     * Immutable entry. equals and hashCode call methods on key and value, so both must be non-null
     * for them.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> next;
        Node<K, V> prev;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            Node n = (Node) o;
            return key.equals(n.key) && value.equals(n.value);
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            // Example: key hash 6 and value hash 3 give 6 ^ 3 = 5.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }
    }

    interface RemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    private class ForwardIterator implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {

        private boolean atStart = true;
        private Node<K, V> current;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Step back to the predecessor so the next call yields the removed node's successor.
            // If the removed node was head, restart from the live head.
            if (node == current) {
                current = current.prev;
                atStart = current == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (atStart) {
                current = head;
                atStart = false;
            } else {
                // Past the end this keeps returning null rather than throwing.
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (atStart) {
                return head != null;
            } else {
                return !(current == null || current.next == null);
            }
        }
    }

    private static class AscendingIterator<K, V> extends LinkedIterator<K, V> {

        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> nextOf(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> prevOf(Node<K, V> node) {
            return node.prev;
        }
    }

    static class DescendingIterator<K, V> extends LinkedIterator<K, V> {

        DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> nextOf(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> prevOf(Node<K, V> node) {
            return node.next;
        }
    }

    private abstract static class LinkedIterator<K, V> implements Iterator<Map.Entry<K, V>>, RemovalListener<K, V> {

        /**
         * last is the final node to return and next the node the next call returns; next is null
         * once iteration is over.
         */
        Node<K, V> last;
        Node<K, V> next;

        LinkedIterator(Node<K, V> start, Node<K, V> end) {
            this.last = end;
            this.next = start;
        }

        abstract Node<K, V> nextOf(Node<K, V> node);

        abstract Node<K, V> prevOf(Node<K, V> node);


        private Node<K, V> advance() {
            // Stops after last has been returned. With last null, nothing more is yielded.
            return next != last && last != null ? prevOf(next) : null;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the only node still to visit ends the iteration.
            if (last == node && node == next) {
                next = last = null;
            }
            // Move the end marker one step back toward the start, so iteration still stops at a
            // remaining node.
            if (last == node) {
                last = nextOf(last);
            }
            // Skip the removed node. This runs after last is updated, so advance sees the new end.
            if (next == node) {
                next = advance();
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> old = next;
            next = advance();
            return old;
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }
    }
}
