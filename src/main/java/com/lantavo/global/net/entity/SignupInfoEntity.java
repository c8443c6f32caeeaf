package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sign-up data carried from screen to screen until the account is registered.
 */
public class SignupInfoEntity implements Parcelable {

    private String dpId;
    private String userId;
    private String firstName;
    private String lastName;
    private String mobilePrefix;
    private String mobileNo;
    private String email;
    private String agentId;
    /**
     * Verification type the code was sent with, sent again as "type" on register.
     */
    private String sendType;
    /**
     * One-time code returned by the verification check.
     */
    private String code;
    private String uuid;

    public SignupInfoEntity() {
    }

    protected SignupInfoEntity(Parcel in) {
        dpId = in.readString();
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobilePrefix = in.readString();
        mobileNo = in.readString();
        email = in.readString();
        agentId = in.readString();
        sendType = in.readString();
        code = in.readString();
        uuid = in.readString();
    }

    public String getDpId() {
        return dpId;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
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

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dpId);
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobilePrefix);
        dest.writeString(mobileNo);
        dest.writeString(email);
        dest.writeString(agentId);
        dest.writeString(sendType);
        dest.writeString(code);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignupInfoEntity> CREATOR = new Creator<SignupInfoEntity>() {
        @Override
        public SignupInfoEntity createFromParcel(Parcel in) {
            return new SignupInfoEntity(in);
        }

        @Override
        public SignupInfoEntity[] newArray(int size) {
            return new SignupInfoEntity[size];
        }
    };
}
