/*
 * Gathers registration details (country, email, names, birth date, phone, password, verification
 * code, membership and order numbers, user id and an email opt-in flag) into one object that
 * Android can pass between components as a Parcelable. The Parcel constructor, reached through
 * CREATOR, reads fifteen strings and then one byte, in exactly the order writeToParcel writes
 * them. Outside the parcel code and toString, each member reads or sets one field.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterInfoEntity implements Parcelable {
    private String countryName;
    private String countryCode;//国家代码
    private String email;
    private String uuid;
    private String regType;
    private String firstName;//名
    private String lastName;//姓
    private String birthDate;//生日
    private String phoneCode;//国家编码
    private String phoneNumber;//手机号
    private String password;
    private String verCode;//验证码
    private String membershipNumber;
    private String orderNo;
    private String userId;
    /**
     * Primitive, so it starts false. In the parcel it travels as a single byte.
     */
    private boolean isAllowReceiveEmail;

    public RegisterInfoEntity() {
    }

    ////////////////////////////////////////////////////////////////////////////
    // Parcelable implement
    ////////////////////////////////////////////////////////////////////////////

    protected RegisterInfoEntity(Parcel in) {
        // Every read must stay in step with writeToParcel. If a field is added, dropped or moved
        // in only one of the two methods, every value after it shifts, and the flag byte ends up
        // read from a string slot.
        countryName = in.readString();
        countryCode = in.readString();
        email = in.readString();
        uuid = in.readString();
        regType = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        birthDate = in.readString();
        phoneCode = in.readString();
        phoneNumber = in.readString();
        password = in.readString();
        verCode = in.readString();
        membershipNumber = in.readString();
        orderNo = in.readString();
        userId = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written below: a written 1 becomes
        // true and a 0 becomes false.
        isAllowReceiveEmail = in.readByte() != 0;
    }

    /**
     * Android finds this by its name CREATOR; createFromParcel forwards to the protected Parcel
     * constructor and newArray sizes arrays of the type.
     */
    public static final Creator<RegisterInfoEntity> CREATOR = new Creator<RegisterInfoEntity>() {
        @Override
        public RegisterInfoEntity createFromParcel(Parcel in) {
            return new RegisterInfoEntity(in);
        }

        @Override
        public RegisterInfoEntity[] newArray(int size) {
            return new RegisterInfoEntity[size];
        }
    };

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fifteen strings go first, in declaration order, and the flag byte goes last.
        dest.writeString(countryName);
        dest.writeString(countryCode);
        dest.writeString(email);
        dest.writeString(uuid);
        dest.writeString(regType);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(birthDate);
        dest.writeString(phoneCode);
        dest.writeString(phoneNumber);
        dest.writeString(password);
        dest.writeString(verCode);
        dest.writeString(membershipNumber);
        dest.writeString(orderNo);
        dest.writeString(userId);
        // The flag is stored as byte 1 or 0. It must stay last so that the final read in the
        // Parcel constructor finds it.
        dest.writeByte((byte) (isAllowReceiveEmail ? 1 : 0));
    }

    ////////////////////////////////////////////////////////////////////////////
    // getter and setter
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // Builds the text from every field, with null values shown as null and the email flag left
        // unquoted.
        return "RegisterInfoEntity{" +
                "countryName='" + countryName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", email='" + email + '\'' +
                ", uuid='" + uuid + '\'' +
                ", regType='" + regType + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", password='" + password + '\'' +
                ", verCode='" + verCode + '\'' +
                ", membershipNumber='" + membershipNumber + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", userId='" + userId + '\'' +
                ", isAllowReceiveEmail=" + isAllowReceiveEmail +
                '}';
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Getter for isAllowReceiveEmail; the matching setter is setAllowReceiveEmail.
     */
    public boolean getIsAllowReceiveEmail() {
        return isAllowReceiveEmail;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRegType() {
        return regType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setAllowReceiveEmail(boolean allowReceiveEmail) {
        isAllowReceiveEmail = allowReceiveEmail;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }
}
