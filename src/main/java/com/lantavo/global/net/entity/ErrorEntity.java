package com.lantavo.global.net.entity;

/**
 * Failure handed to callbacks: the business error code (or an HTTP status, or
 * "app_error_code" for client-side failures), the text to show, and the cause.
 */
public class ErrorEntity {

    private String errCode;
    private String errMsg;
    private Throwable throwable;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
