package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A redeemed dining voucher.
 */
public class RedeemVoucherEntity implements Parcelable {

    private String restaurantName;
    private String firstName;
    private String lastName;
    private String membershipExpireDate;
    private String discountRemark;
    private String fixedContent;
    private boolean isIconponFlag;
    private boolean isShowQrCodeFlag;
    private String qrCode;
    private String offerDetail;
    private String offerDetailFixContent;
    /**
     * discountTagType of the redeemed offer.
     */
    private String type;

    public RedeemVoucherEntity() {
    }

    protected RedeemVoucherEntity(Parcel in) {
        restaurantName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        membershipExpireDate = in.readString();
        discountRemark = in.readString();
        fixedContent = in.readString();
        isIconponFlag = in.readByte() != 0;
        isShowQrCodeFlag = in.readByte() != 0;
        qrCode = in.readString();
        offerDetail = in.readString();
        offerDetailFixContent = in.readString();
        type = in.readString();
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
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

    public String getMembershipExpireDate() {
        return membershipExpireDate;
    }

    public void setMembershipExpireDate(String membershipExpireDate) {
        this.membershipExpireDate = membershipExpireDate;
    }

    public String getDiscountRemark() {
        return discountRemark;
    }

    public void setDiscountRemark(String discountRemark) {
        this.discountRemark = discountRemark;
    }

    public String getFixedContent() {
        return fixedContent;
    }

    public void setFixedContent(String fixedContent) {
        this.fixedContent = fixedContent;
    }

    public boolean isIconponFlag() {
        return isIconponFlag;
    }

    public void setIconponFlag(boolean isIconponFlag) {
        this.isIconponFlag = isIconponFlag;
    }

    public boolean isShowQrCodeFlag() {
        return isShowQrCodeFlag;
    }

    public void setShowQrCodeFlag(boolean isShowQrCodeFlag) {
        this.isShowQrCodeFlag = isShowQrCodeFlag;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getOfferDetail() {
        return offerDetail;
    }

    public void setOfferDetail(String offerDetail) {
        this.offerDetail = offerDetail;
    }

    public String getOfferDetailFixContent() {
        return offerDetailFixContent;
    }

    public void setOfferDetailFixContent(String offerDetailFixContent) {
        this.offerDetailFixContent = offerDetailFixContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(restaurantName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(membershipExpireDate);
        dest.writeString(discountRemark);
        dest.writeString(fixedContent);
        dest.writeByte((byte) (isIconponFlag ? 1 : 0));
        dest.writeByte((byte) (isShowQrCodeFlag ? 1 : 0));
        dest.writeString(qrCode);
        dest.writeString(offerDetail);
        dest.writeString(offerDetailFixContent);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedeemVoucherEntity> CREATOR = new Creator<RedeemVoucherEntity>() {
        @Override
        public RedeemVoucherEntity createFromParcel(Parcel in) {
            return new RedeemVoucherEntity(in);
        }

        @Override
        public RedeemVoucherEntity[] newArray(int size) {
            return new RedeemVoucherEntity[size];
        }
    };
}
