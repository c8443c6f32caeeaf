// Stand-in for Google Places SDK's com.google.android.libraries.places.api.model.Place (not on Maven Central).
package com.google.android.libraries.places.api.model;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place with the fields that were asked for; the others are null.
 */
public final class Place {

    public enum Field {
        ADDRESS, ID, LAT_LNG, NAME
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(@Nullable String id, @Nullable String name, @Nullable String address, @Nullable LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    @Nullable
    public LatLng getLatLng() {
        return latLng;
    }
}
