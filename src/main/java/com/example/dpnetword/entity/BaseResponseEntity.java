package com.example.dpnetword.entity;

import java.io.Serializable;

/**
 * Envelope of every server response: {"state":"1","errorCode":null,"msg":"","action":null,"result":...}.
 * state "1" means success; any other state carries errorCode and msg.
 */
public class BaseResponseEntity<T> implements Serializable {

    private String state;
    private String errorCode;
    private String msg;
    private ActionInfo action;
    private T result;
    /**
     * En bodies are flat: a prompt for the user (also on success) and the payload under "data".
     */
    private String note;
    private T data;
    /**
     * En list payloads ("list": [...]) at the top level of the body.
     */
    private T list;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ActionInfo getAction() {
        return action;
    }

    public void setAction(ActionInfo action) {
        this.action = action;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getList() {
        return list;
    }

    public void setList(T list) {
        this.list = list;
    }

    /**
     * Follow-up the server asks for: type "web" opens url, type "logout" ends the session.
     */
    public static class ActionInfo implements Serializable {

        private String type;
        private String url;
        /**
         * With type "web": close the current page once the web page is opened.
         */
        private boolean close;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isClose() {
            return close;
        }

        public void setClose(boolean close) {
            this.close = close;
        }
    }
}
