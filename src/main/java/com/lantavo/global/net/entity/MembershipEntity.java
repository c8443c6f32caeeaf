package com.lantavo.global.net.entity;

import java.util.List;

/**
 * A membership card.
 * cardStatus: 10 active, 0 suspended, 20 cancelled, 30 expired.
 */
public class MembershipEntity {

    private String dpid;
    private int cardStatus;
    private String expireDate;
    private String agentName;
    private String cardholder;
    private String cardSamplePic;
    private String fontColor;
    private String remainingPoint;
    private String purchasedPoint;
    private String guestPoints;
    private String equityDescription;
    private boolean isPartnerFlag;
    private boolean isInUsed;
    private List<CardPointVo> cardPointVoList;

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCardSamplePic() {
        return cardSamplePic;
    }

    public void setCardSamplePic(String cardSamplePic) {
        this.cardSamplePic = cardSamplePic;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getRemainingPoint() {
        return remainingPoint;
    }

    public void setRemainingPoint(String remainingPoint) {
        this.remainingPoint = remainingPoint;
    }

    public String getPurchasedPoint() {
        return purchasedPoint;
    }

    public void setPurchasedPoint(String purchasedPoint) {
        this.purchasedPoint = purchasedPoint;
    }

    public String getGuestPoints() {
        return guestPoints;
    }

    public void setGuestPoints(String guestPoints) {
        this.guestPoints = guestPoints;
    }

    public String getEquityDescription() {
        return equityDescription;
    }

    public void setEquityDescription(String equityDescription) {
        this.equityDescription = equityDescription;
    }

    public boolean isPartnerFlag() {
        return isPartnerFlag;
    }

    public void setPartnerFlag(boolean isPartnerFlag) {
        this.isPartnerFlag = isPartnerFlag;
    }

    public boolean isInUsed() {
        return isInUsed;
    }

    public void setInUsed(boolean isInUsed) {
        this.isInUsed = isInUsed;
    }

    public List<CardPointVo> getCardPointVoList() {
        return cardPointVoList;
    }

    public void setCardPointVoList(List<CardPointVo> cardPointVoList) {
        this.cardPointVoList = cardPointVoList;
    }

    /**
     * Visits of one kind on the card.
     */
    public static class CardPointVo {

        private String pointDescription;
        private String points;

        public String getPointDescription() {
            return pointDescription;
        }

        public void setPointDescription(String pointDescription) {
            this.pointDescription = pointDescription;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }
    }
}
