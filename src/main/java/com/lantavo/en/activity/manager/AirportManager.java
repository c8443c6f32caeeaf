package com.lantavo.en.activity.manager;

import com.lantavo.en.activity.net.entity.AirportEntity;

import storage.KeyValueStore;

/**
 * The airport the user has chosen (or accepted from location), kept across starts.
 */
public class AirportManager {

    private static final String KEY_CURRENT_AIRPORT = "en_current_airport";

    private static final String KEY_DEFAULT_AIRPORT = "en_default_airport_";

    private static volatile AirportEntity currentAirport;

    private AirportManager() {
    }

    /**
     * Reads the stored airport into memory.
     */
    public static void init() {
        currentAirport = KeyValueStore.get(KEY_CURRENT_AIRPORT, AirportEntity.class);
    }

    /**
     * Null while no airport has been chosen.
     */
    public static AirportEntity getCurrentAirport() {
        if (currentAirport == null) {
            init();
        }
        return currentAirport;
    }

    public static void setCurrentAirport(AirportEntity airport) {
        currentAirport = airport;
        KeyValueStore.put(KEY_CURRENT_AIRPORT, airport);
    }

    /**
     * The default airport kept for the language; null when none was saved.
     */
    public static AirportEntity getDefaultAirport(String language) {
        return KeyValueStore.get(KEY_DEFAULT_AIRPORT + language, AirportEntity.class);
    }

    public static void saveDefaultAirport(AirportEntity airport, String language) {
        KeyValueStore.put(KEY_DEFAULT_AIRPORT + language, airport);
    }

    /**
     * The default airport the app ships for the language. This build ships no airport data, so
     * there is none and the airport list decides.
     */
    public static AirportEntity getBuiltInDefaultAirport(String language) {
        return null;
    }
}
