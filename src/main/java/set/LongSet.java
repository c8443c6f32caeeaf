/*
 * Minimal set of primitive long values that supports only insertion and membership tests.
 */
package set;

public interface LongSet {
    void add(long v);

    boolean contains(long v);
}
