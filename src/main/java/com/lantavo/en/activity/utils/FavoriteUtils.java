package com.lantavo.en.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * The user's favourite lounges and restaurants, kept on the device: product id -> JSON of the
 * fields the favourites list shows (name, cityName, img, type, lang, user_id).
 */
public class FavoriteUtils {

    private static final String FILE = "favourites";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The stored JSON of the product, or "" when it is not a favourite.
     */
    public static String getFavorite(Context context, String id) {
        return prefs(context).getString(id, "");
    }

    public static void saveFavorite(Context context, String id, String json) {
        prefs(context).edit().putString(id, json).apply();
    }

    public static void removeFavorite(Context context, String id) {
        prefs(context).edit().remove(id).apply();
    }

    public static void removeFavour(Context context, String id) {
        removeFavorite(context, id);
    }

    /**
     * Every favourite as an entry id -> JSON.
     */
    public static Iterator<? extends Map.Entry<String, ?>> getFavourEntries(Context context) {
        return prefs(context).getAll().entrySet().iterator();
    }
}
