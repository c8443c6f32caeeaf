package com.lantavo.global.net.entity;

/**
 * Result of checking a verification code: a one-time code that authorises the next step.
 */
public class CheckCodeResultEntity {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
