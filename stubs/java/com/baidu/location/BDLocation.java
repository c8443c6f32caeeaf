// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not on Maven Central).
package com.baidu.location;

/**
 * One position fix, in degrees.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + "," + longitude + "}";
    }
}
