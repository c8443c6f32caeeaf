/*
 * Carries login result data over BaseResponseEntity: a UserInfoEntity and supportLangs.
 * supportLangs is kept as one String that this class never splits or parses. Both fields are null
 * until set.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

/**
 * 登录成功返回信息
 */
public class LoginUserInfoEntity extends BaseResponseEntity {
    private UserInfoEntity user;
    private String supportLangs;

    public String getSupportLangs() {
        return supportLangs;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public void setSupportLangs(String supportLangs) {
        this.supportLangs = supportLangs;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }


}
