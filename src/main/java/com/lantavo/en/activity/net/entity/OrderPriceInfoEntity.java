/*
 * Holds the price breakdown of an order (coupon, discount, total, currency fields, an optional
 * membership block and an optional converted amount) and carries it between Android components as
 * a Parcelable. The protected Parcel constructor, reached through CREATOR, reads the fields in
 * exactly the order writeToParcel writes them. The nested MembershipBean is written and read as
 * its own Parcelable in the middle of that sequence. Apart from the parcel code, isExchangeEnabled
 * is the only method with logic; every other member reads or sets one field.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OrderPriceInfoEntity implements Parcelable {

    /**
     * Money values are kept as strings exactly as set; nothing in this class parses or rounds
     * them, so "0", "" and null stay distinct.
     */
    private String couponAmount;
    private String currencyCode;
    private String currencySymbol;
    private String currencyType;
    private String discount;
    /**
     * May be null. writeParcelable and readParcelable carry a null marker, so an order without
     * membership comes back from a parcel as null.
     */
    private MembershipBean membership;
    private String orderNo;
    private String orderType;
    private String totalAmount;
    private String exchangeAmount;//兑换金额
    private String exchangeCurrency;//兑换货币代码
    private String exchangeCurrencySymbol;//兑换货币符号

    public OrderPriceInfoEntity() {
    }

    /**
     * Reads must stay in step with writeToParcel field for field. If a field is added, dropped or
     * moved in only one of the two methods, every later value shifts into the wrong field or the
     * membership read fails.
     */
    protected OrderPriceInfoEntity(Parcel in) {
        couponAmount = in.readString();
        currencyCode = in.readString();
        currencySymbol = in.readString();
        currencyType = in.readString();
        discount = in.readString();
        // The nested class's own loader is passed so Android can find MembershipBean's CREATOR
        // while unparcelling.
        membership = in.readParcelable(MembershipBean.class.getClassLoader());
        orderNo = in.readString();
        orderType = in.readString();
        totalAmount = in.readString();
        exchangeAmount = in.readString();
        exchangeCurrency = in.readString();
        exchangeCurrencySymbol = in.readString();
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getDiscount() {
        return discount;
    }

    public String getExchangeAmount() {
        return exchangeAmount;
    }

    public String getExchangeCurrency() {
        return exchangeCurrency;
    }

    public String getExchangeCurrencySymbol() {
        return exchangeCurrencySymbol;
    }

    public MembershipBean getMembership() {
        return membership;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Returns true only when all three exchange fields are non-null and non-empty, since
     * TextUtils.isEmpty treats null and "" alike. Example: amount "12.50", currency "USD" and
     * symbol "" give false, so a half-filled conversion counts as absent.
     */
    public boolean isExchangeEnabled() {
        return !TextUtils.isEmpty(exchangeAmount)
                && !TextUtils.isEmpty(exchangeCurrency)
                && !TextUtils.isEmpty(exchangeCurrencySymbol);
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExchangeAmount(String exchangeAmount) {
        this.exchangeAmount = exchangeAmount;
    }

    public void setExchangeCurrency(String exchangeCurrency) {
        this.exchangeCurrency = exchangeCurrency;
    }

    public void setExchangeCurrencySymbol(String exchangeCurrencySymbol) {
        this.exchangeCurrencySymbol = exchangeCurrencySymbol;
    }

    public void setMembership(MembershipBean membership) {
        this.membership = membership;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Android finds this by reflection, so it must stay public, static, final and named CREATOR;
     * createFromParcel hands the parcel to the protected constructor.
     */
    public static final Creator<OrderPriceInfoEntity> CREATOR = new Creator<OrderPriceInfoEntity>() {
        @Override
        public OrderPriceInfoEntity createFromParcel(Parcel source) {
            return new OrderPriceInfoEntity(source);
        }

        @Override
        public OrderPriceInfoEntity[] newArray(int size) {
            return new OrderPriceInfoEntity[size];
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
        // This write order defines the parcel layout that the Parcel constructor reads back.
        dest.writeString(couponAmount);
        dest.writeString(currencyCode);
        dest.writeString(currencySymbol);
        dest.writeString(currencyType);
        dest.writeString(discount);
        // The flags are passed on to the nested write; MembershipBean's writeToParcel does not use
        // them.
        dest.writeParcelable(membership, flags);
        dest.writeString(orderNo);
        dest.writeString(orderType);
        dest.writeString(totalAmount);
        dest.writeString(exchangeAmount);
        dest.writeString(exchangeCurrency);
        dest.writeString(exchangeCurrencySymbol);
    }

    /**
     * Membership offer attached to an order. It is parcelled as its own object, so it can be
     * nested in the outer parcel or sent alone.
     */
    public static class MembershipBean implements Parcelable {

        /**
         * Primitive int, so an unset value parcels as 0 rather than null.
         */
        private int addVisits;
        private String currencyName;
        private String currencySymbol;
        private String price;
        private String type;
        private String visitPrice;

        public MembershipBean() {
        }

        /**
         * Reads the int first and then the five strings, mirroring writeToParcel below; both
         * methods must change together.
         */
        protected MembershipBean(Parcel in) {
            addVisits = in.readInt();
            currencyName = in.readString();
            currencySymbol = in.readString();
            price = in.readString();
            type = in.readString();
            visitPrice = in.readString();
        }

        public int getAddVisits() {
            return addVisits;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public String getVisitPrice() {
            return visitPrice;
        }

        public void setAddVisits(int addVisits) {
            this.addVisits = addVisits;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVisitPrice(String visitPrice) {
            this.visitPrice = visitPrice;
        }

        public static final Creator<MembershipBean> CREATOR = new Creator<MembershipBean>() {
            @Override
            public MembershipBean createFromParcel(Parcel source) {
                return new MembershipBean(source);
            }

            @Override
            public MembershipBean[] newArray(int size) {
                return new MembershipBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int goes first, ahead of the strings, matching the read order in the Parcel
            // constructor.
            dest.writeInt(addVisits);
            dest.writeString(currencyName);
            dest.writeString(currencySymbol);
            dest.writeString(price);
            dest.writeString(type);
            dest.writeString(visitPrice);
        }
    }
}
