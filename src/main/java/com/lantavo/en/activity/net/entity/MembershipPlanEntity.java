/*
 * Describes one membership plan, both for display and for passing between Android components as a
 * Parcelable. Besides the plan's own fields (price, currency, visit fees, free visit count and
 * type), it keeps screen state: a style code, an add-visits flag and the chosen number of extra
 * visits. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and types, because a Parcel is read back sequentially. CREATOR is the hook the platform
 * uses to rebuild instances.
 */
package com.lantavo.en.activity.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MembershipPlanEntity implements Parcelable {
    /**
     * Platform entry point for unparcelling. createFromParcel reads one plan through the protected
     * constructor, and newArray returns an array of null slots of the given size.
     */
    public static final Creator<MembershipPlanEntity> CREATOR = new Creator<MembershipPlanEntity>() {
        @Override
        public MembershipPlanEntity createFromParcel(Parcel in) {
            return new MembershipPlanEntity(in);
        }

        @Override
        public MembershipPlanEntity[] newArray(int size) {
            return new MembershipPlanEntity[size];
        }
    };
    /**
     * Codes stored in style. New instances start as STYLE_NORMAL.
     */
    public final static int STYLE_NORMAL = 230;
    public final static int STYLE_TOGGLE = 232;

    private int style = STYLE_NORMAL;
    private String currencySymbol;
    private String currencyType;
    private String guestVisitFee;
    private String id;
    private int memberFreeVisitTime;
    private String memberVisitFee;
    private String price;
    private String type;
    private String typeDesc;

    private boolean mIsInAddVisitsMode;// 是否是追加次数模式
    private int addVisitNum;// 用户选择的追加次数

    public MembershipPlanEntity() {
    }

    /**
     * Reads fields in the same sequence writeToParcel wrote them. Adding or reordering a field on
     * one side but not the other shifts every later read. The flag comes back from a byte, where
     * any nonzero value means true.
     */
    protected MembershipPlanEntity(Parcel in) {
        style = in.readInt();
        currencySymbol = in.readString();
        currencyType = in.readString();
        guestVisitFee = in.readString();
        id = in.readString();
        memberFreeVisitTime = in.readInt();
        memberVisitFee = in.readString();
        price = in.readString();
        type = in.readString();
        typeDesc = in.readString();
        mIsInAddVisitsMode = in.readByte() != 0;
        addVisitNum = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(style);
        dest.writeString(currencySymbol);
        dest.writeString(currencyType);
        dest.writeString(guestVisitFee);
        dest.writeString(id);
        dest.writeInt(memberFreeVisitTime);
        dest.writeString(memberVisitFee);
        dest.writeString(price);
        dest.writeString(type);
        dest.writeString(typeDesc);
        dest.writeByte((byte) (mIsInAddVisitsMode ? 1 : 0));
        dest.writeInt(addVisitNum);
    }

    public int getAddVisitNum() {
        return addVisitNum;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getGuestVisitFee() {
        return guestVisitFee;
    }

    public String getId() {
        return id;
    }

    public int getMemberFreeVisitTime() {
        return memberFreeVisitTime;
    }

    public String getMemberVisitFee() {
        return memberVisitFee;
    }

    public String getPrice() {
        return price;
    }

    public int getStyle() {
        return style;
    }

    public String getType() {
        return type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public boolean isInAddVisitsMode() {
        return mIsInAddVisitsMode;
    }

    public void setAddVisitNum(int addVisitNum) {
        this.addVisitNum = addVisitNum;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setGuestVisitFee(String guestVisitFee) {
        this.guestVisitFee = guestVisitFee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInAddVisitsMode(boolean inAddVisitsMode) {
        mIsInAddVisitsMode = inAddVisitsMode;
    }

    public void setMemberFreeVisitTime(int memberFreeVisitTime) {
        this.memberFreeVisitTime = memberFreeVisitTime;
    }

    public void setMemberVisitFee(String memberVisitFee) {
        this.memberVisitFee = memberVisitFee;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }
}
