package com.lantavo.global.net.entity;

/**
 * Result of registering an account.
 */
public class SignupEntity {

    private String userId;
    private String biometricToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBiometricToken() {
        return biometricToken;
    }

    public void setBiometricToken(String biometricToken) {
        this.biometricToken = biometricToken;
    }
}
