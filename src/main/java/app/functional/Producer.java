/*
 * Supplier-style function that takes no argument and returns a value.
 */
package app.functional;

@FunctionalInterface
public interface Producer<R> {
    R call();
}
