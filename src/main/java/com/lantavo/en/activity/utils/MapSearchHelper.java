package com.lantavo.en.activity.utils;

import android.app.Activity;
import android.content.Intent;

import com.lantavo.en.activity.activity.common.GoogleAddressActivity;
import com.lantavo.en.activity.net.entity.LatLng;
import com.lantavo.en.activity.net.entity.MapEntity;

/**
 * Opens the address search and reads the place it hands back.
 */
public class MapSearchHelper {

    /**
     * Request code of the address search.
     */
    public static final int REQUEST_SEARCH = 1;

    private MapSearchHelper() {
    }

    /**
     * iso2 limits the search to one country (null: any); title and hint replace the screen's own
     * when not empty.
     */
    public static void startSearch(Activity activity, String iso2, String title, String hint) {
        Intent intent = new Intent(activity, GoogleAddressActivity.class);
        intent.putExtra("iso2", iso2);
        intent.putExtra("extra_address_title", title);
        intent.putExtra("extra_search_hint", hint);
        activity.startActivityForResult(intent, REQUEST_SEARCH);
    }

    /**
     * The chosen place, or null when the search was left without one.
     */
    public static MapEntity parseResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("latitude")) {
            return null;
        }
        LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
        return new MapEntity(latLng, data.getStringExtra("format_address"), data.getStringExtra("place_id"), data.getStringExtra("main_text"));
    }
}
