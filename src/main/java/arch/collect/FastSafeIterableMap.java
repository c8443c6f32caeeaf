/*
 * Pairs the insertion-ordered list inherited from IterableMap with a HashMap from each key to its
 * list entry, so findEntry and contains are hash lookups instead of a scan; putIfAbsent and remove
 * keep both structures in step.
 */
package arch.collect;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class FastSafeIterableMap<K, V> extends IterableMap<K, V> {
    private HashMap<K, IterableMap.Entry<K, V>> hashMap = new HashMap<>();

    @Override
    protected IterableMap.Entry<K, V> findEntry(K k) {
        return hashMap.get(k);
    }

    public boolean contains(K k) {
        return hashMap.containsKey(k);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V v) {
        IterableMap.Entry<K, V> current = findEntry(key);
        if (current != null) {
            return current.value;
        }
        hashMap.put(key, pushEntry(key, v));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        // super.remove finds the entry through the overridden findEntry, so the hash mapping must
        // still be present when it runs.
        V removed = super.remove(key);
        hashMap.remove(key);
        return removed;
    }

    /**
     * Returns the entry linked just before k's entry, or null when k is absent or is the eldest.
     */
    public Map.Entry<K, V> getEntry(K k) {
        return contains(k) ? hashMap.get(k).prev : null;
    }
}
