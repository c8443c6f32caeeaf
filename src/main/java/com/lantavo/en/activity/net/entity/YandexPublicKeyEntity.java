/*
 * Plain holder for a public key and a return URL. It does not extend the response base class, so
 * it is filled directly from its own JSON object.
 */
package com.lantavo.en.activity.net.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class YandexPublicKeyEntity {

    private String pubKey;
    /**
     * A Java field name cannot start with a digit, so fastjson's JSONField maps this key onto
     * returnUrl.
     */
    @JSONField(name = "3DReturnUrl")
    private String returnUrl;

    public String getPubKey() {
        return this.pubKey;
    }

    public String getReturnUrl() {
        return this.returnUrl;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String toString() {
        return "YandexPublicKeyEntity{3DReturnUrl='" + this.returnUrl + "', pubKey='" + this.pubKey + "'}";
    }
}
