package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

/**
 * A point in degrees, as picked on the address search.
 */
public class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
