/*
 * Holds one card record on top of BaseDragonCardEntity: labels, status strings, point values,
 * validity dates and selection flags, each behind a plain getter and setter. Many string fields
 * start as "" so their getters return an empty string rather than null until a setter stores
 * something else. agentId, complimentarypoint, complimentary_visit_note, buyPoint, isSelected,
 * bankLogoThumbnails, supportLangs and code start as null. isCardValid decides usability from five
 * required strings, four of them inherited (dragoncode, englishName, validDate, pointnum). equals
 * and hashCode first fold in the base class's own equality and hash, then cover this class's
 * fields.
 */
package com.lantavo.en.activity.net.entity;

import android.text.TextUtils;

import androidx.room.Ignore;

import com.lantavo.intlapp.dpviews.entity.BaseDragonCardEntity;

import java.util.Objects;

public class DragonCardEntity extends BaseDragonCardEntity {
    private String agentId;

    private String tips = "";
    //是否可删除
    private boolean isCanRemoved;
    private String balancetype = "";
    //赠送积分
    private String complimentarypoint;

    private String complimentary_visit_note;
    private boolean isRenew;
    private String buyPoint;
    private String startValidDate = "";
    private String endValidDate = "";
    /**
     * isSelected is a string flag, separate from the boolean listSelected; the two are stored, set
     * and compared independently of each other.
     */
    private String isSelected;

    private String bankLogoThumbnails;

    private String isTopUp = "";
    private String visitDesc = "";
    private String guestVisitPoint = "";

    private String supportLangs;

    public String getVisitDesc() {
        return visitDesc;
    }

    public void setVisitDesc(String visitDesc) {
        this.visitDesc = visitDesc;
    }

    public String getGuestVisitPoint() {
        return guestVisitPoint;
    }

    public void setGuestVisitPoint(String guestVisitPoint) {
        this.guestVisitPoint = guestVisitPoint;
    }

    public String getStartValidDate() {
        return startValidDate;
    }

    public void setStartValidDate(String startDate) {
        this.startValidDate = startDate;
    }

    public String getEndValidDate() {
        return endValidDate;
    }

    public void setEndValidDate(String endDate) {
        this.endValidDate = endDate;
    }

    public String getIsTopUp() {
        return isTopUp;
    }

    public void setIsTopUp(String isTopUp) {
        this.isTopUp = isTopUp;
    }

    public String getBankLogoThumbnails() {
        return bankLogoThumbnails;
    }

    public void setBankLogoThumbnails(String bankLogoThumbnails) {
        this.bankLogoThumbnails = bankLogoThumbnails;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBalancetype() {
        return balancetype;
    }

    public void setBalancetype(String balancetype) {
        this.balancetype = balancetype;
    }

    /**
     * Leaves every field at its declared default, so nullItem is false and point is 0.
     */
    public DragonCardEntity() {
    }

    public String getActivetime() {
        return activetime;
    }

    public void setActivetime(String activetime) {
        this.activetime = activetime;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }


    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public boolean isPointDetail() {
        return pointDetail;
    }

    public void setPointDetail(boolean pointDetail) {
        this.pointDetail = pointDetail;
    }


    public boolean isB2B() {
        return isB2B;
    }

    public void setB2B(boolean b2B) {
        isB2B = b2B;
    }

    public String getComplimentarypoint() {
        return complimentarypoint;
    }

    public void setComplimentarypoint(String complimentarypoint) {
        this.complimentarypoint = complimentarypoint;
    }

    public String getComplimentary_visit_note() {
        return complimentary_visit_note;
    }

    public void setComplimentary_visit_note(String complimentary_visit_note) {
        this.complimentary_visit_note = complimentary_visit_note;
    }

    public String getBuyPoint() {
        return buyPoint;
    }

    public void setBuyPoint(String buyPoint) {
        this.buyPoint = buyPoint;
    }

    public boolean isRenew() {
        return isRenew;
    }

    public void setRenew(boolean b2B) {
        isRenew = b2B;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public boolean isCanRemoved() {
        return isCanRemoved;
    }

    public void setCanRemoved(boolean canRemoved) {
        isCanRemoved = canRemoved;
    }

    private String cardStatus = "";
    private String chineseName = "";
    private String agentName = "";
    private String status = "";
    private String qrcode = "";
    private String activetime = "";

    private boolean pointDetail;
    private boolean isB2B = false;

    /**
     * A primitive int, so an unset point reads as 0 and cannot be told apart from a real zero.
     */
    private int point;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * Defaults to false; only the boolean constructor or setNullItem turns it on.
     */
    private boolean nullItem = false;

    public boolean getNullItem() {
        return nullItem;
    }

    private String statusText = "";

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNullItem(boolean nullItem) {
        this.nullItem = nullItem;
    }

    /**
     * Sets only nullItem. Every other field keeps its declared default, so a blank entry still
     * returns "" from the string getters that have one, and false or 0 from the flags and point.
     */
    public DragonCardEntity(boolean nullItem) {
        this.nullItem = nullItem;
    }

    public String getSupportLangs() {
        return supportLangs;
    }

    public void setSupportLangs(String supportLangs) {
        this.supportLangs = supportLangs;
    }

    /**
     * 该卡是否有效可用
     */
    public boolean isCardValid() {
        // TextUtils.isEmpty treats null and "" alike, so a field left at its "" default fails the
        // same as a missing one. For example, a card with every other field filled but qrcode
        // still "" returns false at the qrcode check.
        if (TextUtils.isEmpty(dragoncode)) {
            return false;
        }
        if (TextUtils.isEmpty(englishName)) {
            return false;
        }
        if (TextUtils.isEmpty(validDate)) {
            return false;
        }
        if (TextUtils.isEmpty(qrcode)) {
            return false;
        }
        if (TextUtils.isEmpty(pointnum)) {
            return false;
        }
        // Reached only when all five strings hold at least one character; nothing is trimmed, so a
        // single space passes.
        return true;
    }

    public boolean isListSelected() {
        return listSelected;
    }

    public void setListSelected(boolean listSelected) {
        this.listSelected = listSelected;
    }

    @Ignore
    private boolean listSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DragonCardEntity)) return false;
        // instanceof above already rejects null and other types; the base class must also agree
        // before any field here is compared.
        if (!super.equals(o)) return false;
        DragonCardEntity that = (DragonCardEntity) o;
        // Primitives compare with ==, and strings go through Objects.equals, so two nulls count as
        // equal. listSelected is autoboxed for Objects.equals, which gives the same result as ==.
        // supportLangs is not compared, so cards that differ only there are equal.
        return pointDetail == that.pointDetail && isB2B == that.isB2B && isRenew == that.isRenew && isCanRemoved == that.isCanRemoved && point == that.point && nullItem == that.nullItem && Objects.equals(cardStatus, that.cardStatus) && Objects.equals(chineseName, that.chineseName) && Objects.equals(agentName, that.agentName) && Objects.equals(status, that.status) && Objects.equals(statusText, that.statusText) && Objects.equals(qrcode, that.qrcode) && Objects.equals(activetime, that.activetime) && Objects.equals(tips, that.tips) && Objects.equals(balancetype, that.balancetype) && Objects.equals(isTopUp, that.isTopUp) && Objects.equals(visitDesc, that.visitDesc) && Objects.equals(guestVisitPoint, that.guestVisitPoint) && Objects.equals(startValidDate, that.startValidDate) && Objects.equals(endValidDate, that.endValidDate) && Objects.equals(isSelected, that.isSelected) && Objects.equals(bankLogoThumbnails, that.bankLogoThumbnails) && Objects.equals(complimentarypoint, that.complimentarypoint) && Objects.equals(complimentary_visit_note, that.complimentary_visit_note) && Objects.equals(buyPoint, that.buyPoint) && Objects.equals(agentId, that.agentId) && Objects.equals(listSelected, that.listSelected) && Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        // Hashes super.hashCode() plus the same 28 fields compared in equals, so equal cards
        // always get equal hashes.
        return Objects.hash(super.hashCode(), cardStatus, chineseName, agentName, status, statusText, qrcode, activetime, pointDetail, tips, balancetype, isTopUp, visitDesc, guestVisitPoint, startValidDate, endValidDate, isSelected, bankLogoThumbnails, isB2B, complimentarypoint, complimentary_visit_note, buyPoint, isRenew, agentId, isCanRemoved, point, nullItem, code, listSelected);
    }
}
