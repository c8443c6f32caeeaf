/*
 * A feature switch with no conditions: isEnabled returns true on every call.
 */
package app.util;

public class AlwaysEnabled {
    public static boolean isEnabled() {
        return true;
    }
}
