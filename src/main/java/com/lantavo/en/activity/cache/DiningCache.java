package com.lantavo.en.activity.cache;

import com.lantavo.en.activity.api.ApiUrls;

import storage.KeyValueStore;

/**
 * Last server answers of the en screens, kept as raw JSON so a screen can show them at once and
 * compare them with the next answer. Product answers are kept per language, user answers per user.
 */
public class DiningCache {

    private static final String PREFIX = "en_cache_";

    private static String read(String key) {
        return KeyValueStore.INSTANCE.getString(PREFIX + key);
    }

    private static void write(String key, String json) {
        KeyValueStore.INSTANCE.put(PREFIX + key, json);
    }

    private static String lang() {
        return ApiUrls.getLanguage();
    }

    //-------------------------------- products --------------------------------

    /**
     * Restaurant detail.
     */
    public static String getCache(String diningId) {
        return read("dining_" + lang() + "_" + diningId);
    }

    public static void putCache(String diningId, String json) {
        write("dining_" + lang() + "_" + diningId, json);
    }

    /**
     * Lounge detail.
     */
    public static String getDetail(String loungeId) {
        return read("lounge_" + lang() + "_" + loungeId);
    }

    public static void saveDetail(String loungeId, String json) {
        write("lounge_" + lang() + "_" + loungeId, json);
    }

    /**
     * Lounge price, which depends on the card issuer (agent).
     */
    public static String getPrice(String loungeCode, String agentId) {
        return read("price_" + lang() + "_" + agentId + "_" + loungeCode);
    }

    public static void savePrice(String loungeCode, String json, String agentId) {
        write("price_" + lang() + "_" + agentId + "_" + loungeCode, json);
    }

    /**
     * Entry action of a lounge (what its member access button opens).
     */
    public static String getAction(String loungeCode) {
        return read("action_" + lang() + "_" + loungeCode);
    }

    public static void saveAction(String loungeCode, String json) {
        write("action_" + lang() + "_" + loungeCode, json);
    }

    /**
     * Filters offered for the products of one type ("1" lounges) at one airport.
     */
    public static String getFilter(String airportId, String type) {
        return read("filter_" + lang() + "_" + type + "_" + airportId);
    }

    public static void saveFilter(String airportId, String type, String json) {
        write("filter_" + lang() + "_" + type + "_" + airportId, json);
    }

    /**
     * Product lists: cache[0] gets the saved lounge (or restaurant) list JSON and cache[1]
     * "local_data" when there is one.
     */
    public static void readLoungeCache(String key, String[] cache) {
        cache[0] = read("lounges_" + key);
        cache[1] = cache[0] == null ? null : "local_data";
    }

    public static void saveLoungeCache(String key, String json) {
        write("lounges_" + key, json);
    }

    public static void readDiningCache(String key, String[] cache) {
        cache[0] = read("restaurants_" + key);
        cache[1] = cache[0] == null ? null : "local_data";
    }

    public static void saveDiningCache(String key, String json) {
        write("restaurants_" + key, json);
    }

    //-------------------------------- home and profile --------------------------------

    public static String getHomeCache(String lang) {
        return read("home_" + lang);
    }

    public static void saveHomeCache(String lang, String json) {
        write("home_" + lang, json);
    }

    /**
     * cache[0] gets the saved home JSON and cache[1] "local_data" when there is one.
     */
    public static void readHomeCache(String lang, String[] cache) {
        cache[0] = getHomeCache(lang);
        cache[1] = cache[0] == null ? null : "local_data";
    }

    public static String getHotLines() {
        return read("hotlines_" + lang());
    }

    public static void saveHotLines(String json) {
        write("hotlines_" + lang(), json);
    }

    /**
     * Country list of the sign-up forms.
     */
    public static String getCountryList() {
        return read("countries_" + lang());
    }

    public static void saveCountryList(String json) {
        write("countries_" + lang(), json);
    }

    public static String getOrderHistory(String userId) {
        return read("orders_" + userId);
    }

    public static void putOrderHistory(String json, String userId) {
        write("orders_" + userId, json);
    }

    /**
     * Detail of one order.
     */
    public static String getOrderDetail(String orderNo, String userId) {
        return read("order_" + orderNo + "_" + userId);
    }

    public static void saveOrderDetail(String orderNo, String json, String userId) {
        write("order_" + orderNo + "_" + userId, json);
    }

    /**
     * What using an order answered (its card, or a note), shown again when offline.
     */
    public static String getUseInfo(String orderNo, String userId) {
        return read("order_use_" + orderNo + "_" + userId);
    }

    public static void saveUseInfo(String orderNo, String json, String userId) {
        write("order_use_" + orderNo + "_" + userId, json);
    }
}
