package com.lantavo.en.activity.loader;

import android.text.TextUtils;

import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.net.entity.AirportEntity;

import java.util.ArrayList;
import java.util.List;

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
}
