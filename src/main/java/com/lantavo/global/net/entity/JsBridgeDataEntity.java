package com.lantavo.global.net.entity;

/**
 * Data handed to a web page through the JS bridge.
 */
public class JsBridgeDataEntity {

    private UserInfo userInfo;
    private String authorization;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}
