/*
 * Carries a list of Voucher records on top of BaseResponseEntity, whose getList method this class
 * overrides to return its own list. Voucher is a Serializable holder with getters and setters
 * only. Nothing here filters by status or expiry, checks minAmount or converts currency.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class VoucherEntity extends BaseResponseEntity {

    private List<Voucher> list;

    @Override
    public List<Voucher> getList() {
        return list;
    }

    public void setList(List<Voucher> list) {
        this.list = list;
    }

    /**
     * Serializable so a voucher can be written through Java serialization;
     * VoucherSummaryEntity.VoucherSummary holds lists of this type as well.
     */
    public static class Voucher implements Serializable {

        private String currency;
        private String expirydate;
        /**
         * facevalue and minAmount are ints, so only whole numbers fit; they default to 0 when
         * never set.
         */
        private int facevalue;
        private long id;
        private boolean isAmountLimited;
        private String issuer;
        private int minAmount;
        private String status;
        private String vouchername;
        private String vouchertype;
        private String vouchertypeDesc;
        private String voucherIcon;


        public String getCurrency() {
            return currency;
        }

        /**
         * Accessor names capitalise differently from the fields they wrap (getExpiryDate over
         * expirydate, getFaceValue over facevalue, getVoucherName over vouchername); renaming a
         * field or an accessor must keep each pair in step.
         */
        public String getExpiryDate() {
            return expirydate;
        }

        public int getFaceValue() {
            return facevalue;
        }

        public long getId() {
            return id;
        }

        /**
         * Named isIsAmountLimited because the field itself is isAmountLimited; the matching setter
         * is setIsAmountLimited.
         */
        public boolean isIsAmountLimited() {
            return isAmountLimited;
        }

        public String getIssuer() {
            return issuer;
        }

        public int getMinAmount() {
            return minAmount;
        }

        public String getStatus() {
            return status;
        }

        public String getVoucherName() {
            return vouchername;
        }

        public String getVoucherType() {
            return vouchertype;
        }

        public String getVouchertypeDesc() {
            return vouchertypeDesc;
        }

        public String getVoucherIcon() {
            return voucherIcon;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setExpiryDate(String expirydate) {
            this.expirydate = expirydate;
        }

        public void setFaceValue(int facevalue) {
            this.facevalue = facevalue;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIsAmountLimited(boolean isAmountLimited) {
            this.isAmountLimited = isAmountLimited;
        }

        public void setIssuer(String issuer) {
            this.issuer = issuer;
        }

        public void setMinAmount(int minAmount) {
            this.minAmount = minAmount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setVoucherName(String vouchername) {
            this.vouchername = vouchername;
        }

        public void setVoucherType(String vouchertype) {
            this.vouchertype = vouchertype;
        }

        public void setVouchertypeDesc(String vouchertypeDesc) {
            this.vouchertypeDesc = vouchertypeDesc;
        }

        public void setVoucherIcon(String voucherIcon) {
            this.voucherIcon = voucherIcon;
        }
    }
}
