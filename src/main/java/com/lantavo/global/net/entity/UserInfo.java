package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user, as returned by login and cached locally.
 */
public class UserInfo implements Parcelable {

    private String id;
    private String token;
    private String biometricToken;
    private String email;
    private String mobileNo;
    private String mobileNoPrefix;
    private String firstName;
    private String lastName;
    /**
     * True when the user must set a new password after login.
     */
    private boolean isUpdatePwdFlag;
    /**
     * True when the account has a membership bound.
     */
    private boolean isBindCardFlag;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        id = in.readString();
        token = in.readString();
        biometricToken = in.readString();
        email = in.readString();
        mobileNo = in.readString();
        mobileNoPrefix = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        isUpdatePwdFlag = in.readByte() != 0;
        isBindCardFlag = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBiometricToken() {
        return biometricToken;
    }

    public void setBiometricToken(String biometricToken) {
        this.biometricToken = biometricToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getMobileNoPrefix() {
        return mobileNoPrefix;
    }

    public void setMobileNoPrefix(String mobileNoPrefix) {
        this.mobileNoPrefix = mobileNoPrefix;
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

    public boolean isUpdatePwdFlag() {
        return isUpdatePwdFlag;
    }

    public void setUpdatePwdFlag(boolean isUpdatePwdFlag) {
        this.isUpdatePwdFlag = isUpdatePwdFlag;
    }

    public boolean isBindCardFlag() {
        return isBindCardFlag;
    }

    public void setBindCardFlag(boolean isBindCardFlag) {
        this.isBindCardFlag = isBindCardFlag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(token);
        dest.writeString(biometricToken);
        dest.writeString(email);
        dest.writeString(mobileNo);
        dest.writeString(mobileNoPrefix);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeByte((byte) (isUpdatePwdFlag ? 1 : 0));
        dest.writeByte((byte) (isBindCardFlag ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
