// Stand-in for Google Places SDK's com.google.android.libraries.places.api.Places (not on Maven Central).
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private Places() {
    }

    /**
     * Starts the SDK with the app's key; the stand-in has no service to reach, so nothing starts.
     */
    public static void initialize(Context context, String apiKey) {
    }
}
