/*
 * Holds seven text fields as a standalone object that does not extend BaseResponseEntity, unlike
 * several neighbouring entities, so it carries none of that class's members. Each getter returns
 * its field unchanged and each setter replaces it. Nothing is validated or formatted, and any
 * field never set reads as null.
 */
package com.lantavo.en.activity.net.entity;

public class SupportEntity {

    private String content;
    private String phoneContent;
    /**
     * Stored as plain text, so whatever formatting it arrives with is kept; nothing here strips or
     * checks characters.
     */
    private String phoneValue;
    private String serviceTime;
    private String specification;
    private String supportArea;
    private String title;

    public String getContent() {
        return content;
    }

    public String getPhoneContent() {
        return phoneContent;
    }

    public String getPhoneValue() {
        return phoneValue;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getSpecification() {
        return specification;
    }

    public String getSupportArea() {
        return supportArea;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhoneContent(String phoneContent) {
        this.phoneContent = phoneContent;
    }

    public void setPhoneValue(String phoneValue) {
        this.phoneValue = phoneValue;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setSupportArea(String supportArea) {
        this.supportArea = supportArea;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
