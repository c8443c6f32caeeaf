package com.lantavo.en.activity.startup;

import android.content.Context;

import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.utils.CountryListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration the app loads at start: the country list with phone prefixes, kept in the
 * database for the current language.
 */
public class AppConfigurator {

    private static Context appContext;

    private AppConfigurator() {
    }

    public interface RetryListener {

        /**
         * @param what    "init" for the list as loaded
         * @param list    the countries, empty when none could be loaded
         * @param letters the first letters of the countries in list order, once each
         */
        void onDataLoaded(String what, List<CountryListEntity.CountryItem> list, List<String> letters);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Fetches the configuration in the background when none is stored.
     */
    public static void load(Context context) {
        CountryListUtils.preloadCountries(context.getApplicationContext(), (success, list) -> {
        });
    }

    /**
     * Fetches the configuration again, e.g. once the user has signed in.
     */
    public static void refresh() {
        if (appContext != null) {
            CountryListUtils.loadCountries(appContext, null, false, (success, list) -> {
            });
        }
    }

    /**
     * Hands the stored (or else fetched) countries to the listener as "init".
     */
    public static void loadConfig(Context context, final RetryListener listener) {
        CountryListUtils.preloadCountries(context, (success, list) -> {
            List<CountryListEntity.CountryItem> countries = list == null ? new ArrayList<>() : list;
            List<String> letters = new ArrayList<>();
            for (CountryListEntity.CountryItem item : countries) {
                String letter = item.getFirstWord();
                if (letter != null && !letters.contains(letter)) {
                    letters.add(letter);
                }
            }
            listener.onDataLoaded("init", countries, letters);
        });
    }
}
