package com.lantavo.global.net.entity;

/**
 * Result of sending a verification code.
 */
public class RandomCodeEntity extends BaseGlobalRespEntity {

    /**
     * Seconds until another code can be requested.
     */
    private Integer time;

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
