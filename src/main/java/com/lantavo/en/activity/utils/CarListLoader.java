package com.lantavo.en.activity.utils;

import android.content.Context;

import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CarListEntity;
import com.lantavo.en.activity.net.entity.LatLng;
import com.lantavo.en.activity.net.entity.MapEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which cars serve the trip between an airport and an address.
 */
public class CarListLoader {

    private CarListLoader() {
    }

    /**
     * The listener gets the cars (possibly none), or the failure's message.
     */
    public static void load(Context context, AirportEntity airport, MapEntity address, boolean showLoading, final OnCarListListener listener) {
        ApiRequest request = new ApiRequest(ApiUrls.LIMOUSINE_CAR_LIST);
        request.addParam("airportCode", airport.getCode());
        LatLng latLng = address.getLatLng();
        if (latLng != null) {
            request.addParam("lat", latLng.latitude + "");
            request.addParam("lng", latLng.longitude + "");
        }
        request.addParam("address", address.getAddress());
        HttpClient.send(request, new ResponseCallback<CarListEntity>(context, showLoading) {
            @Override
            public void onSuccess(CarListEntity entity) {
                List<CarListEntity.CarEntity> cars = entity.getCarList();
                listener.onSuccess(cars == null ? new ArrayList<>() : cars);
            }

            @Override
            public void onFailure(String message) {
                listener.onError(message);
            }

            @Override
            public void onNetworkError(String message) {
                listener.onError(message);
            }
        });
    }

    public interface OnCarListListener {
        void onSuccess(List<CarListEntity.CarEntity> cars);

        void onError(String msg);
    }
}
