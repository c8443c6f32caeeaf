// Stand-in for Google Places SDK's com.google.android.libraries.places.api.net.FetchPlaceResponse (not on Maven Central).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place place;

    FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
