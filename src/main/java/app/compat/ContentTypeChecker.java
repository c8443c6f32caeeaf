package app.compat;

import okhttp3.MediaType;

/**
 * Compares media types by type and subtype only, so parameters such as charset do not matter.
 */
public class ContentTypeChecker {

    /**
     * False when either side is null.
     */
    public static boolean matches(MediaType first, MediaType second) {
        if (first == null || second == null) {
            return false;
        }
        return first.type().equalsIgnoreCase(second.type()) && first.subtype().equalsIgnoreCase(second.subtype());
    }
}
