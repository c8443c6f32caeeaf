package com.lantavo.intlapp.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

/**
 * Addresses of coordinates, from the platform geocoder.
 */
public class GeoUtils {

    private GeoUtils() {
    }

    /**
     * The first address line of the place, or "" when the geocoder knows none or cannot be
     * reached. Blocks while the geocoder looks it up.
     */
    public static String getAddress(Context context, double longitude, double latitude) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return "";
            }
            String line = addresses.get(0).getAddressLine(0);
            return line == null ? "" : line;
        } catch (Exception e) {
            LogUtils.error("geocoder: " + e);
            return "";
        }
    }
}
