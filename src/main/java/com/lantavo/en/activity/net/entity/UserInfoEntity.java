/*
 * Holds a user profile made of text fields, a long userId and a nested UserCountryEntity. It is
 * Serializable, so the whole object, country included, can be written through Java serialization.
 * Getters return fields unchanged and setters overwrite them. The only defaults that differ from
 * Java's are realPhone and areaCode, which start as empty strings.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

public class UserInfoEntity implements Serializable {

    private String head;
    private String sex;
    private String email;
    private String username;
    private String showMyAccount;

    private String sessionId;
    private String deviceToken;
    private String userType;
    private String userTypeText;
    /**
     * A long, so it defaults to 0 when never set and holds ids beyond the int range.
     */
    private long userId;
    private String phone;
    /**
     * realPhone and areaCode start as "" rather than null, so a freshly built object returns an
     * empty string from their getters; the setters do not guard against null, so setting null
     * brings null back.
     */
    private String realPhone = "";
    private String areaCode = "";
    private String realname;
    private String spa;
    private String restaurant;
    private String lounge;

    /**
     * Must refer to a Serializable type for this class to serialize; UserCountryEntity implements
     * Serializable, and a null country is simply written as null.
     */
    private UserCountryEntity country;
    private String lastName;
    /**
     * firstName and lastName are stored apart from realname and username; nothing here derives one
     * from the others, so updating one leaves the rest unchanged.
     */
    private String firstName;

    public String getAreaCode() {
        return areaCode;
    }

    public UserCountryEntity getCountry() {
        return country;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHead() {
        return head;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLounge() {
        return lounge;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealPhone() {
        return realPhone;
    }

    public String getRealname() {
        return realname;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSex() {
        return sex;
    }

    public String getShowMyAccount() {
        return showMyAccount;
    }

    public String getSpa() {
        return spa;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserTypeText() {
        return userTypeText;
    }

    public String getUsername() {
        return username;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCountry(UserCountryEntity country) {
        this.country = country;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLounge(String lounge) {
        this.lounge = lounge;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealPhone(String realPhone) {
        this.realPhone = realPhone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowMyAccount(String showMyAccount) {
        this.showMyAccount = showMyAccount;
    }

    public void setSpa(String spa) {
        this.spa = spa;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserTypeText(String userTypeText) {
        this.userTypeText = userTypeText;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
