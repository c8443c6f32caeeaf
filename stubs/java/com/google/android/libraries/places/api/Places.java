// Stand-in for Google Places SDK's com.google.android.libraries.places.api.Places (not on Maven Central).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    /**
     * Starts the SDK with the app's key; the stand-in keeps no key, it only notes the start.
     */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    /**
     * Like the SDK, refuses before initialize.
     */
    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
