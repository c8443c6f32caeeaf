package com.lantavo.en.activity.loader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.net.entity.AirportEntity;

import java.util.ArrayList;
import java.util.List;

import storage.KeyValueStore;

/**
 * Reads the stored airports of the current language.
 */
public class AirportDataLoader {

    private AirportDataLoader() {
    }

    /**
     * The airports of one table ("limousine", "vvip", anything else the common one), sorted by
     * name; with a filter code only those of that airport type.
     */
    public static List<AirportEntity> loadAirports(String filterCode, String source) {
        String lang = ApiUrls.getLanguage();
        List<? extends AirportEntity> all;
        if ("limousine".equals(source)) {
            all = DaoManager.getLimoAirportDao().getAirportListByLangOrdered(lang);
        } else if ("vvip".equals(source)) {
            all = DaoManager.getVvipAirportDao().getAirportListByLangOrdered(lang);
        } else {
            all = DaoManager.getAirportDao().getAirportListByLangOrdered(lang);
        }
        List<AirportEntity> result = new ArrayList<>();
        if (all == null) {
            return result;
        }
        for (AirportEntity airport : all) {
            if (TextUtils.isEmpty(filterCode) || filterCode.equals(String.valueOf(airport.getType()))) {
                result.add(airport);
            }
        }
        return result;
    }

    /**
     * Puts the chosen airport first in the recent list of one source ("common", "limo"...) and
     * airport type, without repeating it; the list keeps the last ten.
     */
    public static void saveRecentAirport(String airportType, String source, AirportEntity airport) {
        if (airport == null) {
            return;
        }
        String key = "recent_airports_" + ApiUrls.getLanguage() + "_" + source + "_" + (airportType == null ? "" : airportType);
        List<AirportEntity> recents = new ArrayList<>();
        recents.add(airport);
        String saved = KeyValueStore.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(saved)) {
            for (AirportEntity old : JSON.parseArray(saved, AirportEntity.class)) {
                if (old.getId() != airport.getId() && recents.size() < 10) {
                    recents.add(old);
                }
            }
        }
        KeyValueStore.INSTANCE.put(key, JSON.toJSONString(recents));
    }
}
