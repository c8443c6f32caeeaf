package com.lantavo.intlapp.dpviews.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * Fields every membership card shows on the card view: number, holder name, expiry, visits left,
 * the limited-card flag and the plan name. Values are kept as the server sends them.
 */
public class BaseDragonCardEntity implements Serializable {

    protected String dragoncode = "";
    protected String englishName = "";
    protected String validDate = "";
    protected String pointnum = "";
    protected String limitCard = "";
    protected String cardPlan = "";

    public String getDragoncode() {
        return dragoncode;
    }

    public void setDragoncode(String dragoncode) {
        this.dragoncode = dragoncode;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getPointnum() {
        return pointnum;
    }

    public void setPointnum(String pointnum) {
        this.pointnum = pointnum;
    }

    public String getLimitCard() {
        return limitCard;
    }

    public void setLimitCard(String limitCard) {
        this.limitCard = limitCard;
    }

    public String getCardPlan() {
        return cardPlan;
    }

    public void setCardPlan(String cardPlan) {
        this.cardPlan = cardPlan;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseDragonCardEntity)) return false;
        BaseDragonCardEntity that = (BaseDragonCardEntity) o;
        return Objects.equals(dragoncode, that.dragoncode) && Objects.equals(englishName, that.englishName)
                && Objects.equals(validDate, that.validDate) && Objects.equals(pointnum, that.pointnum)
                && Objects.equals(limitCard, that.limitCard) && Objects.equals(cardPlan, that.cardPlan);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dragoncode, englishName, validDate, pointnum, limitCard, cardPlan);
    }
}
