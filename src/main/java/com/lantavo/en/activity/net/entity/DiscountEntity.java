/*
 * Holds the data for one discount display: barcode and QR code strings, each with its own image
 * string, plus a number, a tips text, a nested DragonCardEntity and a membership flag. Accessors
 * pass values through unchanged, and nothing links a code to its image, so each must be set
 * separately.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;

public class DiscountEntity extends BaseResponseEntity implements Serializable {

    private String barCode;
    private String barCodeImg;
    /**
     * Null until setDragonCard runs, so callers must check getDragonCard before reading through
     * it.
     */
    private DragonCardEntity dragonCard;
    /**
     * A primitive boolean that stays false unless setGoToMemberShip(true) runs. Its getter uses
     * the is-prefix form, isGoToMemberShip.
     */
    private boolean goToMemberShip;
    private String number;
    private String qrCode;
    private String qrCodeImg;
    private String tips;

    public String getBarCode() {
        return barCode;
    }

    public String getBarCodeImg() {
        return barCodeImg;
    }

    public DragonCardEntity getDragonCard() {
        return dragonCard;
    }

    public String getNumber() {
        return number;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrCodeImg() {
        return qrCodeImg;
    }

    public String getTips() {
        return tips;
    }

    public boolean isGoToMemberShip() {
        return goToMemberShip;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBarCodeImg(String barCodeImg) {
        this.barCodeImg = barCodeImg;
    }

    public void setDragonCard(DragonCardEntity dragonCard) {
        this.dragonCard = dragonCard;
    }

    public void setGoToMemberShip(boolean goToMemberShip) {
        this.goToMemberShip = goToMemberShip;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrCodeImg(String qrCodeImg) {
        this.qrCodeImg = qrCodeImg;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
