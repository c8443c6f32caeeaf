package com.lantavo.global.net.entity;

/**
 * Result payload that can say how a failure is presented. invalidType selects the message key
 * "ec_{errorCode}_{invalidType}", and only outputType "alert" shows a dialog.
 */
public class BaseGlobalRespEntity {

    private String outputType;
    private String invalidType;

    public String getOutputType() {
        return outputType;
    }

    public void setOutputType(String outputType) {
        this.outputType = outputType;
    }

    public String getInvalidType() {
        return invalidType;
    }

    public void setInvalidType(String invalidType) {
        this.invalidType = invalidType;
    }
}
