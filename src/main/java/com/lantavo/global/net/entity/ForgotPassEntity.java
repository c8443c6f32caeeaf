package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Forgotten-password data carried from the account entry to the new password screen.
 */
public class ForgotPassEntity implements Parcelable {

    private String email;
    private String mobile;
    private String mobilePrefix;
    /**
     * "12" for mobile, "22" for email.
     */
    private String sendType;
    /**
     * One-time code returned by the verification check.
     */
    private String code;

    public ForgotPassEntity() {
    }

    protected ForgotPassEntity(Parcel in) {
        email = in.readString();
        mobile = in.readString();
        mobilePrefix = in.readString();
        sendType = in.readString();
        code = in.readString();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(mobilePrefix);
        dest.writeString(sendType);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForgotPassEntity> CREATOR = new Creator<ForgotPassEntity>() {
        @Override
        public ForgotPassEntity createFromParcel(Parcel in) {
            return new ForgotPassEntity(in);
        }

        @Override
        public ForgotPassEntity[] newArray(int size) {
            return new ForgotPassEntity[size];
        }
    };
}
