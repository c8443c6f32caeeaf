package com.lantavo.global.net.entity;

/**
 * Texts of the connection error dialog.
 */
public class ErrorConfigEntity {

    private String title;
    private String prompt;
    private boolean isShowCloseBtn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isShowCloseBtn() {
        return isShowCloseBtn;
    }

    public void setShowCloseBtn(boolean isShowCloseBtn) {
        this.isShowCloseBtn = isShowCloseBtn;
    }
}
