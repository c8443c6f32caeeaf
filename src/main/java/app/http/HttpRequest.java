/*
 * One prepared request whose execute starts it and returns a cancel handle.
 */
package app.http;

public interface HttpRequest {

    Cancelable execute();

}
