package com.lantavo.en.activity.utils;

import android.content.Context;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.AirportEntity;

/**
 * Asks the server for the airport nearest to a position.
 */
public class AirportLocator {

    private AirportLocator() {
    }

    public interface Callback {

        void onSuccess(AirportEntity airport);

        void onFailure(String msg);
    }

    /**
     * @param vehicleType the product the airport is for; null for any
     */
    public static void locateNearby(Context context, String latitude, String longitude, String vehicleType, final Callback callback) {
        ApiRequest request = new ApiRequest(ApiUrls.URL_NEARBY_AIRPORT);
        request.addParam("lat", latitude);
        request.addParam("lng", longitude);
        if (vehicleType != null) {
            request.addParam("vehicleType", vehicleType);
        }
        HttpClient.execute(request, new ResponseCallback<String>(context, false) {
            @Override
            public void onSuccess(String body) {
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(body);
                AirportEntity airport = json == null ? null : json.getObject("airport", AirportEntity.class);
                if (airport == null) {
                    callback.onFailure(null);
                } else {
                    callback.onSuccess(airport);
                }
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }

            @Override
            public void onNetworkError(String message) {
                callback.onFailure(message);
            }
        });
    }
}
