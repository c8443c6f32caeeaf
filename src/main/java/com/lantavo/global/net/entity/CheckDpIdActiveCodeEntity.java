package com.lantavo.global.net.entity;

/**
 * Member data found for a membership number and activation code, used to prefill sign-up.
 */
public class CheckDpIdActiveCodeEntity {

    private String id;
    private String firstName;
    private String lastName;
    private String mobileNoPrefix;
    private String mobileNo;
    private String email;
    private String agentId;
    private String uuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobileNoPrefix() {
        return mobileNoPrefix;
    }

    public void setMobileNoPrefix(String mobileNoPrefix) {
        this.mobileNoPrefix = mobileNoPrefix;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
