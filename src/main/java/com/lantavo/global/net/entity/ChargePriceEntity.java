package com.lantavo.global.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Price of one visit for the current card.
 */
public class ChargePriceEntity implements Parcelable {

    private String price;
    private String currency;

    public ChargePriceEntity() {
    }

    protected ChargePriceEntity(Parcel in) {
        price = in.readString();
        currency = in.readString();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargePriceEntity> CREATOR = new Creator<ChargePriceEntity>() {
        @Override
        public ChargePriceEntity createFromParcel(Parcel in) {
            return new ChargePriceEntity(in);
        }

        @Override
        public ChargePriceEntity[] newArray(int size) {
            return new ChargePriceEntity[size];
        }
    };
}
