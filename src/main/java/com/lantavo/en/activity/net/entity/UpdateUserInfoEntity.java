/*
 * Wraps a single UserInfoEntity on top of BaseResponseEntity; userInfo stays null until
 * setUserInfo is called.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class UpdateUserInfoEntity extends BaseResponseEntity {

    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }
}
