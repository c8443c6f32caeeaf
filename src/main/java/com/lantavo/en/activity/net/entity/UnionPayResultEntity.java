/*
 * Lets a payment result, an int flag plus a nested PaymentBean, be passed through an Android
 * Parcel. writeToParcel and the Parcel constructor form a pair that must handle fields in exactly
 * the order they were written. CREATOR is the hook Android uses to rebuild single instances and
 * arrays.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UnionPayResultEntity implements Parcelable {

    private PaymentBean payment;
    private int returnHTML;

    public PaymentBean getPayment() {
        return payment;
    }

    public int getReturnHTML() {
        return returnHTML;
    }

    public void setPayment(PaymentBean payment) {
        this.payment = payment;
    }

    public void setReturnHTML(int returnHTML) {
        this.returnHTML = returnHTML;
    }

    public static class PaymentBean implements Parcelable {

        private String orderNo;
        private String orderType;

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes orderNo then orderType; the Parcel constructor reads them back in this same
            // order.
            dest.writeString(this.orderNo);
            dest.writeString(this.orderType);
        }

        public PaymentBean() {
        }

        protected PaymentBean(Parcel in) {
            this.orderNo = in.readString();
            this.orderType = in.readString();
        }

        public static final Creator<PaymentBean> CREATOR = new Creator<PaymentBean>() {
            @Override
            public PaymentBean createFromParcel(Parcel source) {
                return new PaymentBean(source);
            }

            @Override
            public PaymentBean[] newArray(int size) {
                return new PaymentBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads the int first and then the parcelable, so
        // reordering either side alone would misread the data.
        dest.writeInt(this.returnHTML);
        // A null payment is written as a null marker and comes back as null, so no guard is needed
        // here.
        dest.writeParcelable(this.payment, flags);
    }

    public UnionPayResultEntity() {
    }

    protected UnionPayResultEntity(Parcel in) {
        this.returnHTML = in.readInt();
        // Passing PaymentBean's class loader lets the nested type and its CREATOR be found when
        // the Parcel is read.
        this.payment = in.readParcelable(PaymentBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<UnionPayResultEntity> CREATOR = new Parcelable.Creator<UnionPayResultEntity>() {
        @Override
        public UnionPayResultEntity createFromParcel(Parcel source) {
            return new UnionPayResultEntity(source);
        }

        @Override
        public UnionPayResultEntity[] newArray(int size) {
            return new UnionPayResultEntity[size];
        }
    };
}
