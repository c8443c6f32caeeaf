package com.lantavo.global.net.entity;

/**
 * Locally stored biometric login data: the account and its biometric token.
 */
public class PrivateInfo {

    private String userId;
    private String email;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "PrivateInfo{" +
                "userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
