/*
 * Feedback payload built mostly through setters. User id, API language, OS version, device model,
 * app name and version, display language and connection type are captured once, in field
 * initializers, when the object is constructed. A value that changes later, such as the network or
 * the locale, is not reflected until a new instance is made or the matching setter is called.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Build;

import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import com.lantavo.intlapp.utils.language.LocaleHelper;

import com.lantavo.en.activity.R;

public class FeedbackInfoData {

    /**
     * Null when LoginUtils.getUserInfo() returns null; otherwise getUserInfo() is called a second
     * time to read the user id.
     */
    String userId = LoginUtils.getUserInfo() == null ? null : LoginUtils.getUserInfo().getUserId();
    /**
     * Holds the language value from ApiUrls. The separate language field below holds the locale's
     * human-readable name.
     */
    String lang = ApiUrls.getLanguage();
    String channel = "CHANNEL_ID_PLACEHOLDER";
    private String question;
    /**
     * contactUser starts at 0 and contactUserBy at -1 until their setters are called.
     */
    int contactUser = 0;
    int contactUserBy = -1;
    String firstName;
    String lastName;
    String comment;
    /**
     * Build.VERSION.RELEASE is the Android release string and Build.MODEL the device model name,
     * both read once at construction.
     */
    String osVersion = Build.VERSION.RELEASE;
    String deviceWithVersion = Build.MODEL;
    /**
     * Read from the application's string resources through MyApplication.getInstance() during
     * construction, so creating this object depends on that instance.
     */
    String appName = MyApplication.getInstance().getString(R.string.app_name);
    String appVersion = MyApplication.getVersionName();
    /**
     * getDisplayLanguage returns a language name in the default locale rather than a code. For
     * example, an en locale under an English default gives English.
     */
    String language = LocaleHelper.getCurrentLocale(MyApplication.getInstance()).getDisplayLanguage();
    /**
     * Only an exact "WIFI" from getNetworkType yields "WIFI". Any other value becomes "Mobile
     * network", including null, since the literal is the receiver of equals.
     */
    String connection = "WIFI".equals(NetWorkUtils.getNetworkType()) ? "WIFI" : "Mobile network";
    /**
     * These and the remaining fields have no initializer, so they stay null until their setters
     * are called.
     */
    String score;
    String phone;
    String location;
    String countryCode;
    String dragonCode;
    String email;
    String airportId;
    String airportName;
    String subject;
    String carrier;
    String region;
    String feedBackType;
    String productCode;
    String productName;
    String productType;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getAirportId() {
        return airportId;
    }

    public void setAirportId(String airportId) {
        this.airportId = airportId;
    }

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    public String getDragonCode() {
        return dragonCode;
    }

    public void setDragonCode(String dragonCode) {
        this.dragonCode = dragonCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getContactUser() {
        return contactUser;
    }

    public void setContactUser(int contactUser) {
        this.contactUser = contactUser;
    }

    public int getContactUserBy() {
        return contactUserBy;
    }

    public void setContactUserBy(int contactUserBy) {
        this.contactUserBy = contactUserBy;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceWithVersion() {
        return deviceWithVersion;
    }

    public void setDeviceWithVersion(String deviceWithVersion) {
        this.deviceWithVersion = deviceWithVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getFeedBackType() {
        return feedBackType;
    }

    public void setFeedBackType(String feedBackType) {
        this.feedBackType = feedBackType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
