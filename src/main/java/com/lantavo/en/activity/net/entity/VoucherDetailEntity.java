/*
 * Holds one voucher's details in public fields set once through the constructor; there are no
 * accessors, so callers read and write the fields directly.
 */
package com.lantavo.en.activity.net.entity;

import java.io.Serializable;

public class VoucherDetailEntity implements Serializable {

    public String voucherType;
    public String voucherDetail;
    public String coinType;
    public double voucher;
    public String issuer;
    public String validTill;
    public String id;
    public boolean expired;
    public VoucherDetailEntity(String voucherType, String voucherDetail, String coinType, int voucher, String issuer, String validTill, String id, boolean expired) {
        this.voucherType = voucherType;
        this.voucherDetail = voucherDetail;
        this.coinType = coinType;
        // The int argument is widened to the double field, so 5 is stored as 5.0 and this
        // constructor cannot pass a fractional amount.
        this.voucher = voucher;
        this.issuer = issuer;
        this.validTill = validTill;
        this.id = id;
        this.expired = expired;
    }
}
