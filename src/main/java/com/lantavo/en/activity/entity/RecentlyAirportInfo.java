/*
 * Serializable wrapper around a list of string-to-string maps, kept by reference as given.
 * Serializing it succeeds only if the list implementation passed to setListAirport is itself
 * Serializable.
 */
package com.lantavo.en.activity.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class RecentlyAirportInfo implements Serializable {
    private List<HashMap<String, String>> listAirport;

    public List<HashMap<String, String>> getListAirport() {
        return listAirport;
    }

    public void setListAirport(List<HashMap<String, String>> listAirport) {
        this.listAirport = listAirport;
    }
}
