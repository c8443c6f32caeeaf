/*
 * Handle that lets a caller check, cancel or query cancellation of a request.
 */
package app.http;

public interface Cancelable {

    boolean isDone();

    void cancel();

    boolean isCancelled();

}
