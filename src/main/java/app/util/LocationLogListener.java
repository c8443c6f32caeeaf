package app.util;

import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * Location listener that logs each fix and hands it on to onLocationReceived.
 */
public class LocationLogListener extends BDAbstractLocationListener {

    private static final String TAG = "LocationLogListener";

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            Log.w(TAG, "receive location: null");
            return;
        }
        Log.d(TAG, "receive location: " + location.getLatitude() + ", " + location.getLongitude());
        onLocationReceived(location);
    }

    /**
     * Non-null fixes only.
     */
    public void onLocationReceived(BDLocation location) {
    }
}
