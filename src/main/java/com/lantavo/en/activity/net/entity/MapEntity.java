/*
 * Serializable holder for one map place: a LatLng position, an address, a place id and a main
 * display text. It can be built empty and filled through setters, or built at once through the
 * four-argument constructor, and no field is validated or derived.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

public class MapEntity implements Serializable {

    private LatLng latLng;
    private String address;
    private String placeId;
    private String mainText;

    /**
     * Leaves every field null.
     */
    public MapEntity() {
    }

    public MapEntity(LatLng latLng, String address, String placeId, String mainText) {
        this.latLng = latLng;
        this.address = address;
        this.placeId = placeId;
        this.mainText = mainText;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getMainText() {
        return mainText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
