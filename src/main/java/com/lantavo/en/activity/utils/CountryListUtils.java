package com.lantavo.en.activity.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.net.entity.CountryListEntity;

import java.util.List;

import app.util.ThreadUtils;

/**
 * The country list (with phone prefixes) of the current language: stored in the database, and
 * fetched from COUNTRY_LIST when none is stored yet or a reload is asked for.
 */
public class CountryListUtils {

    private CountryListUtils() {
    }

    public interface CountriesCallback {
        void onResult(boolean success, List<CountryListEntity.CountryItem> list);
    }

    /**
     * The stored list when there is one, else the server's; quietly, without a progress dialog.
     */
    public static void preloadCountries(final Context context, final CountriesCallback callback) {
        final String lang = ApiUrls.getLanguage();
        ThreadUtils.submitTask(() -> {
            final List<CountryListEntity.CountryItem> stored = DaoManager.getCountryPhoneDao().getCountryPhoneListByLang(lang);
            ThreadUtils.runOnMainThread(() -> {
                if (stored != null && !stored.isEmpty()) {
                    callback.onResult(true, stored);
                } else {
                    loadCountries(context, null, false, callback);
                }
            });
        });
    }

    /**
     * Fetches the list of an area ("" or null: all), stores it for the current language and
     * hands it on; a failure hands on false and null.
     */
    public static void loadCountries(Context context, String area, boolean showLoading, final CountriesCallback callback) {
        final String lang = ApiUrls.getLanguage();
        ApiRequest request = new ApiRequest(ApiUrls.COUNTRY_LIST);
        request.addParam("area", area == null ? "" : area);
        HttpClient.execute(request, new ResponseCallback<String>(context, showLoading) {
            @Override
            public void onSuccess(String body) {
                JSONObject json = JSON.parseObject(body);
                final List<CountryListEntity.CountryItem> list = json == null ? null
                        : json.getJSONArray("list") == null ? null
                        : json.getJSONArray("list").toJavaList(CountryListEntity.CountryItem.class);
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setLanguage(lang);
                        list.get(i).setPosition(i);
                    }
                    ThreadUtils.submitTask(() -> {
                        DaoManager.getCountryPhoneDao().deleteByLang(lang);
                        DaoManager.getCountryPhoneDao().insert(list);
                    });
                }
                callback.onResult(list != null, list);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                callback.onResult(false, null);
            }

            @Override
            public void onNetworkError(String message) {
                super.onNetworkError(message);
                callback.onResult(false, null);
            }
        });
    }
}
