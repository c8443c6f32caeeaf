/*
 * Consumer-style function that takes one value and returns nothing.
 */
package app.functional;

@FunctionalInterface
public interface Receiver<P> {
    void accept(P p);
}
