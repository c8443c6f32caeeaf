/*
 * Extends BaseResponseEntity with a reason type, a support flag and a uuid, each a plain field
 * with a getter and a setter.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

public class OrderSaveEntity extends BaseResponseEntity {
    private String reasonType;
    /**
     * Primitive boolean, so it reads false until setSupport is called.
     */
    private boolean isSupport;
    private String uuid;

    public String getReasonType() {
        return reasonType;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setReasonType(String reasonType) {
        this.reasonType = reasonType;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
