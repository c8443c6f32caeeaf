/*
 * Keeps key-value entries in insertion order in a doubly linked list and lets callers remove
 * entries while iterating. Every iterator handed out is recorded in a weak map. remove first tells
 * each recorded iterator about the entry being removed so it can step past it, and only then
 * unlinks it. Ascending and descending iterators stop at the tail or head that existed when they
 * were made. iteratorWithAdditions follows next links live, so it also visits entries appended
 * later. Lookup is a linear scan that subclasses can replace.
 */
package arch.collect;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Weak keys let iterators that callers drop be garbage collected without being unregistered;
     * the map serves as a set of live iterators.
     */
    private WeakHashMap<SupportRemove<K, V>, Boolean> iterators = new WeakHashMap<>();

    Entry<K, V> head;

    private Entry<K, V> tail;

    /**
     * Changed only by pushEntry and by a remove that finds its key.
     */
    private int count = 0;

    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    @NonNull
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator's end is the current tail, so entries appended after this call are not
        // visited; on an empty map both ends are null and hasNext is false at once.
        AscendingIterator<K, V> ascendingIterator = new AscendingIterator<>(head, tail);
        iterators.put(ascendingIterator, false);
        return ascendingIterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> descendingIterator = new DescendingIterator<>(tail, head);
        iterators.put(descendingIterator, false);
        return descendingIterator;
    }

    public IteratorWithAdditions iteratorWithAdditions() {
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Appends without checking for a duplicate key, so callers must look the key up first, as
     * putIfAbsent does; the first entry becomes both head and tail.
     */
    protected Entry<K, V> pushEntry(@NonNull K key, @NonNull V v) {
        Entry<K, V> entry = new Entry<>(key, v);
        count++;
        if (tail == null) {
            head = entry;
            tail = head;
            return entry;
        }

        tail.next = entry;
        entry.prev = tail;
        tail = entry;
        return entry;
    }

    /**
     * Walks from head comparing with equals, so lookup time grows with size; returns null when no
     * key matches.
     */
    protected Entry<K, V> findEntry(K key) {
        Entry<K, V> kvEntry = head;
        while (kvEntry != null && !kvEntry.key.equals(key)) {
            kvEntry = kvEntry.next;
        }
        return kvEntry;
    }

    /**
     * An existing mapping is left untouched and its value returned; since values are non-null, a
     * null return means a new entry was appended.
     */
    public V putIfAbsent(@NonNull K k, @NonNull V v) {
        Entry<K, V> current = findEntry(k);
        if (current != null) {
            return current.value;
        }

        pushEntry(k, v);
        return null;
    }


    public V remove(@NonNull K k) {
        Entry<K, V> toRemove = findEntry(k);
        if (toRemove == null) {
            return null;
        }

        count--;
        // Iterators must be notified before the links below change, because their adjustment steps
        // along the removed entry's next and prev pointers.
        if (!iterators.isEmpty()) {
            for (SupportRemove<K, V> iter : iterators.keySet()) {
                iter.supportRemove(toRemove);
            }
        }

        Entry<K, V> prev = toRemove.prev;
        Entry<K, V> next = toRemove.next;
        // No prev means the entry was the head and no next means it was the tail; removing the
        // only entry leaves both null.
        if (prev != null) {
            prev.next = next;
        } else {
            head = next;
        }

        if (next != null) {
            next.prev = prev;
        } else {
            tail = prev;
        }

        toRemove.next = null;
        toRemove.prev = null;
        return toRemove.value;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Holds the last entry returned rather than the next one and reads its next link on each step,
     * so entries appended during iteration are still reached.
     */
    private class IteratorWithAdditions implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        private Entry<K, V> nextEntry;
        private boolean beforeStart = true;

        @Override
        public void supportRemove(@NonNull Entry<K, V> entry) {
            // If the last returned entry is removed, stepping back to its prev lets the following
            // next() land on the removed entry's successor; with no prev, the iterator resets to
            // start again from head.
            if (entry == nextEntry) {
                nextEntry = nextEntry.prev;
                beforeStart = nextEntry == null;
            }
        }

        IteratorWithAdditions() {
        }

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            return nextEntry != null && nextEntry.next != null;
        }

        /**
         * Past the end this returns null instead of throwing.
         */
        @Override
        public Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                nextEntry = head;
            } else {
                nextEntry = nextEntry != null ? nextEntry.next : null;
            }
            return nextEntry;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof IterableMap)) {
            return false;
        }

        // Equality depends on order: the same pairs inserted in a different order compare unequal.
        // Entries are matched through Entry.equals.
        IterableMap map = (IterableMap) obj;
        if (size() != map.size()) {
            return false;
        }

        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while (iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // Summing entry hashes ignores order, so equal maps always share a hash, while differently
        // ordered maps with the same pairs also collide.
        int result = 0;
        for (Map.Entry<K, V> entry : this) {
            result += entry.hashCode();
        }
        return result;
    }

    interface SupportRemove<K, V> {
        void supportRemove(@NonNull Entry<K, V> entry);
    }

    /**
     * Key and value are fixed at creation and setValue throws, so changing a value means remove
     * followed by putIfAbsent.
     */
    static class Entry<K, V> implements Map.Entry<K, V> {
        @NonNull
        final K key;

        @NonNull
        final V value;

        Entry<K, V> next;
        Entry<K, V> prev;

        Entry(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public K getKey() {
            return key;
        }

        @NonNull
        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Entry)) {
                return false;
            }

            Entry entry = (Entry) obj;
            return !(!key.equals(entry.key) || !value.equals(entry.value));
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }
    }

    /**
     * end is the last entry this iterator will return, and cursor is the entry the next call
     * returns, or null when done.
     */
    private static abstract class SequenceIterator<K, V> implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        Entry<K, V> end;
        Entry<K, V> cursor;

        SequenceIterator(Entry<K, V> start, Entry<K, V> end) {
            this.end = end;
            cursor = start;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Entry<K, V> next() {
            Entry<K, V> result = cursor;
            cursor = computeNext();
            return result;
        }

        @Override
        public void supportRemove(@NonNull Entry<K, V> entry) {
            // Removing the only entry still to be returned, when it is also the end, finishes the
            // iteration.
            if (end == entry && entry == cursor) {
                cursor = null;
                end = null;
            }

            // Otherwise the end moves one step back toward the start, and a cursor on the removed
            // entry advances. For example, ascending over A, B, C after A was returned: removing B
            // moves the cursor to C, while removing C instead moves end to B, so B is the last
            // entry returned.
            if (end == entry) end = stepBackward(end);
            if (cursor == entry) cursor = computeNext();
        }

        private Entry<K, V> computeNext() {
            // Reaching end, or an end cleared by a removal, ends the sequence.
            if (cursor == end || end == null) return null;
            return stepForward(cursor);
        }

        abstract Entry<K, V> stepBackward(Entry<K, V> entry);

        abstract Entry<K, V> stepForward(Entry<K, V> entry);
    }

    static class AscendingIterator<K, V> extends SequenceIterator<K, V> {
        AscendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        @Override
        Entry<K, V> stepBackward(Entry<K, V> entry) {
            return entry.prev;
        }

        @Override
        Entry<K, V> stepForward(Entry<K, V> entry) {
            return entry.next;
        }
    }

    /**
     * Runs from tail to head by swapping the roles of next and prev.
     */
    private static class DescendingIterator<K, V> extends SequenceIterator<K, V> {

        DescendingIterator(Entry<K, V> start, Entry<K, V> end) {
            super(start, end);
        }

        @Override
        Entry<K, V> stepBackward(Entry<K, V> entry) {
            return entry.next;
        }

        @Override
        Entry<K, V> stepForward(Entry<K, V> entry) {
            return entry.prev;
        }
    }
}
