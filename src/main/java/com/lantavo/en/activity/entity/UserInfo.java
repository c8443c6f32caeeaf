/*
 * Serializable holder for a user's account, profile and session values: identity and contact
 * strings, a country object, several string flags and a login boolean. Each getter and setter only
 * reads or writes one field, with no checks or conversions. toString is the only member that reads
 * all the fields together, building one text line from them. Most strings start as null, and
 * areaCode and realPhone start as "". Callers that need a value have to handle both null and empty
 * strings, depending on which field they read.
 */
package com.lantavo.en.activity.entity;

import com.lantavo.en.activity.net.entity.UserCountryEntity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM computes one from the class shape. Adding, removing
 * or retyping a field therefore stops previously serialized UserInfo objects from being read back.
 */
public class UserInfo implements Serializable {
    /**
     * Begins as "" like realPhone, so getAreaCode returns "" rather than null until setAreaCode
     * stores null.
     */
    private String areaCode = "";
    private String birthdate;
    /**
     * The only object-typed field; serialization also needs UserCountryEntity to be Serializable
     * whenever a country is set.
     */
    private UserCountryEntity country;
    private String dragoncode;
    private String email;
    private String firstName;
    private String head;
    private boolean islogin;
    private String lastName;
    private String lounge;
    private String mobilePhone;
    private String otherphone;
    private String password;
    private String paymentPubKey;
    private String realName;
    private String realPhone = "";
    private String restaurant;
    private String sessionId;
    private String sex;
    private String showMyAccount;
    private String spa;
    private String userId;
    private String userType;
    private String username;

    public String getAreaCode() {
        return areaCode;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public UserCountryEntity getCountry() {
        return country;
    }

    public String getDragoncode() {
        return dragoncode;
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

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getOtherphone() {
        return otherphone;
    }

    public String getPassword() {
        return password;
    }

    public String getPaymentPubKey() {
        return paymentPubKey;
    }

    public String getRealName() {
        return realName;
    }

    public String getRealPhone() {
        return realPhone;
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

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCountry(UserCountryEntity country) {
        this.country = country;
    }

    public void setDragoncode(String dragoncode) {
        this.dragoncode = dragoncode;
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

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setOtherphone(String otherphone) {
        this.otherphone = otherphone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPaymentPubKey(String paymentPubKey) {
        this.paymentPubKey = paymentPubKey;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRealPhone(String realPhone) {
        this.realPhone = realPhone;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Lists every field, but not in declaration order. String values are wrapped in single
        // quotes, so a null prints as 'null' and an empty string as ''. country is printed through
        // its own toString, or as an unquoted null, and islogin prints as true or false.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", head='" + head + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", dragoncode='" + dragoncode + '\'' +
                ", password='" + password + '\'' +
                ", realName='" + realName + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", otherphone='" + otherphone + '\'' +
                ", email='" + email + '\'' +
                ", birthdate='" + birthdate + '\'' +
                ", sex='" + sex + '\'' +
                ", username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", userType='" + userType + '\'' +
                ", lounge='" + lounge + '\'' +
                ", restaurant='" + restaurant + '\'' +
                ", spa='" + spa + '\'' +
                ", showMyAccount='" + showMyAccount + '\'' +
                ", realPhone='" + realPhone + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", paymentPubKey='" + paymentPubKey + '\'' +
                ", country=" + country +
                ", islogin=" + islogin +
                '}';
    }
}
