/*
 * Holds one country record of six fields with plain getters and setters. It is Serializable
 * because UserInfoEntity, itself Serializable, stores one in its country field. If this class
 * dropped that interface, serializing a user with a country set would throw
 * NotSerializableException.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

public class UserCountryEntity implements Serializable {

    /**
     * An int id defaults to 0 when never set, so 0 cannot be told apart from a missing id here.
     */
    private int id;
    private String name;
    private String firstWord;
    private String countryCode;
    private String telabbr;
    private String countryISO2;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryISO2() {
        return countryISO2;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelabbr() {
        return telabbr;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryISO2(String countryISO2) {
        this.countryISO2 = countryISO2;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTelabbr(String telabbr) {
        this.telabbr = telabbr;
    }
}
