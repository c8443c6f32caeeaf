package com.lantavo.global.net.entity;

/**
 * Message a web page sends through the JS bridge. Flags are "0"/"1" strings.
 */
public class JsHandlerEntity {

    private String needLogin;
    private String returnHTML;
    private String appModule;
    private String hideHead;

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public String getReturnHTML() {
        return returnHTML;
    }

    public void setReturnHTML(String returnHTML) {
        this.returnHTML = returnHTML;
    }

    public String getAppModule() {
        return appModule;
    }

    public void setAppModule(String appModule) {
        this.appModule = appModule;
    }

    public String getHideHead() {
        return hideHead;
    }

    public void setHideHead(String hideHead) {
        this.hideHead = hideHead;
    }
}
