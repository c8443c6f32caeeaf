package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved payment card.
 */
public class PaymentCardEntity implements Parcelable {

    private String id;
    private String cardBrand;
    private String last4;
    private String expiryMonth;
    private String expiryYear;
    private String imgUrl;
    private boolean isExpired;
    private boolean isDefaultCard;

    public PaymentCardEntity() {
    }

    protected PaymentCardEntity(Parcel in) {
        id = in.readString();
        cardBrand = in.readString();
        last4 = in.readString();
        expiryMonth = in.readString();
        expiryYear = in.readString();
        imgUrl = in.readString();
        isExpired = in.readByte() != 0;
        isDefaultCard = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getLast4() {
        return last4;
    }

    public void setLast4(String last4) {
        this.last4 = last4;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public boolean isDefaultCard() {
        return isDefaultCard;
    }

    public void setDefaultCard(boolean isDefaultCard) {
        this.isDefaultCard = isDefaultCard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cardBrand);
        dest.writeString(last4);
        dest.writeString(expiryMonth);
        dest.writeString(expiryYear);
        dest.writeString(imgUrl);
        dest.writeByte((byte) (isExpired ? 1 : 0));
        dest.writeByte((byte) (isDefaultCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentCardEntity> CREATOR = new Creator<PaymentCardEntity>() {
        @Override
        public PaymentCardEntity createFromParcel(Parcel in) {
            return new PaymentCardEntity(in);
        }

        @Override
        public PaymentCardEntity[] newArray(int size) {
            return new PaymentCardEntity[size];
        }
    };
}
