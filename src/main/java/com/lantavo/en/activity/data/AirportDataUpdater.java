package com.lantavo.en.activity.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CommonAirportEntity;
import com.lantavo.en.activity.net.entity.LimoAirportEntity;
import com.lantavo.en.activity.net.entity.VvipAirportEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.ThreadUtils;

/**
 * Fetches the airport list of the current language and replaces the stored one (the common
 * airport table the airport pickers read).
 */
public class AirportDataUpdater {

    private AirportDataUpdater() {
    }

    public interface AirportLoadCallback {

        /**
         * The new list, once stored.
         */
        default void onDataReady(List<AirportEntity> airports) {
        }

        /**
         * Runs after onDataReady.
         */
        default void onSuccess(List<? extends AirportEntity> airports) {
        }

        void onFailure();
    }

    /**
     * @param showLoading whether a progress dialog shows while the list loads
     */
    public static void update(Context context, boolean showLoading, final AirportLoadCallback callback) {
        load(context, showLoading, new ApiRequest(ApiUrls.BASE_URL + "en/airport_list"), CommonAirportEntity.class,
                (lang, airports) -> {
                    DaoManager.getAirportDao().deleteByLang(lang);
                    DaoManager.getAirportDao().insert(airports);
                }, callback);
        // the limousine airports (list type "limo") are kept in their own table, which the
        // limousine airport picker reads
        ApiRequest limo = new ApiRequest(ApiUrls.BASE_URL + "en/airport_list");
        limo.addParam("type", "limo");
        load(context, false, limo, LimoAirportEntity.class,
                (lang, airports) -> {
                    DaoManager.getLimoAirportDao().deleteByLang(lang);
                    DaoManager.getLimoAirportDao().insert(airports);
                }, null);
    }

    /**
     * Like update, for the airports that offer meet and greet (list type "vvip"), kept in the vvip
     * airport table.
     */
    public static void updateVvipAirports(Context context, boolean showLoading, final AirportLoadCallback callback) {
        ApiRequest request = new ApiRequest(ApiUrls.BASE_URL + "en/airport_list");
        request.addParam("type", "vvip");
        load(context, showLoading, request, VvipAirportEntity.class,
                (lang, airports) -> {
                    DaoManager.getVvipAirportDao().deleteByLang(lang);
                    DaoManager.getVvipAirportDao().insert(airports);
                }, callback);
    }

    /** Replaces a table's airports of the current language with the list the request answers. */
    private interface Store<T> {
        void replace(String lang, List<T> airports);
    }

    private static <T extends AirportEntity> void load(Context context, boolean showLoading, ApiRequest request,
                                                       final Class<T> type, final Store<T> store, final AirportLoadCallback callback) {
        final String lang = ApiUrls.getLanguage();
        HttpClient.execute(request, new ResponseCallback<String>(context, showLoading) {
            @Override
            public void onSuccess(String body) {
                JSONObject json = JSON.parseObject(body);
                JSONArray array = json == null ? null : json.getJSONArray("list");
                final List<T> airports = array == null ? new ArrayList<>() : array.toJavaList(type);
                for (T airport : airports) {
                    airport.setLanguage(lang);
                }
                ThreadUtils.submitTask(() -> {
                    store.replace(lang, airports);
                    if (callback != null) {
                        ThreadUtils.runOnMainThread(() -> deliver(callback, airports));
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onNetworkError(String message) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private static void deliver(AirportLoadCallback callback, List<? extends AirportEntity> airports) {
        callback.onDataReady(new ArrayList<AirportEntity>(airports));
        callback.onSuccess(airports);
    }
}
