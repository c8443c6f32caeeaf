package com.lantavo.global.net.entity;

/**
 * A fresh QR code payload for the membership card.
 */
public class RefreshQrCodeEntity {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
