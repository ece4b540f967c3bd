package app.collect;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link DoublyLinkedMap} that also keeps a hash index from keys to nodes, so lookups by key don't walk the list.
 *
 * <p>Entries keep the order in which they were put into the map, and removing an entry keeps the order of the rest.</p>
 *
 * @param <K> Keys type of the map.
 * @param <V> Values type of the map
 */
public class HashedLinkedMap<K, V> extends DoublyLinkedMap<K, V> {

    /**
     * Must hold exactly the nodes in the list. A node added through appendNode without going
     * through put here is invisible to findNode.
     */
    private HashMap<K, Node<K, V>> nodesByKey;

    public HashedLinkedMap() {
        this.nodesByKey = new HashMap<>();
    }

    @Override
    public V put(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        //noinspection SuspiciousMethodCalls
        nodesByKey.put(key, appendNode(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        // super.remove finds the node through the overridden findNode, so the index entry may only
        // be dropped afterwards. The other order would leave the node linked and return null.
        final V value = super.remove(key);
        //noinspection SuspiciousMethodCalls
        nodesByKey.remove(key);
        return value;
    }

    /**
     * Returns the entry that was put into the map just before the entry with the specified key.
     *
     * @param key Key
     * @return the preceding entry, or null if the key is absent or its entry is the eldest one.
     */
    public Map.Entry<K, V> getEntry(K key) {
        if (contains(key)) {
            //noinspection SuspiciousMethodCalls
            return nodesByKey.get(key).prev;
        }
        return null;
    }

    /**
     * Check if a specified key is added to the map.
     *
     * @param key Key
     * @return true if key is present on the map
     */
    public boolean contains(K key) {
        return nodesByKey.containsKey(key);
    }

    @Override
    protected Node<K, V> findNode(K key) {
        return nodesByKey.get(key);
    }
}
