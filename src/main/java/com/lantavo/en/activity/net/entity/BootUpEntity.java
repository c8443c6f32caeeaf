/*
 * Boot-up switches returned by the server: whether the member-card and single-purchase channels
 * are open, whether four feature icons show, and an agent flag. equals and hashCode compare only
 * these seven booleans, so two responses differ only when a switch differs, whatever the base
 * response fields hold. A freshly built instance has the four icon flags true and the other three
 * false.
 */
package com.lantavo.en.activity.net.entity;

import androidx.annotation.Nullable;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.util.Objects;

public class BootUpEntity extends BaseResponseEntity {

    /**
     * 权益主卡专用通道是否开通
     */
    private boolean memberAccess;
    /**
     * 权益单独购买通道是否开通
     */
    private boolean isSingleBuy;
    /**
     * 贵宾厅图标
     */
    private boolean loungeIcon = true;
    /**
     * 餐饮图标
     */
    private boolean diningIcon = true;
    /**
     * 豪华座驾图标
     */
    private boolean limousineIcon = true;
    /**
     * VVIP 按钮是否显示
     */
    private boolean vvipIcon = true;

    /**
     * Has the same is-prefix naming as isSingleBuy; the accessors are isMirAgent() and
     * setMirAgent().
     */
    private boolean isMirAgent;

    /**
     * Uses instanceof, so null and other types give false. The fields of BaseResponseEntity are
     * ignored.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof BootUpEntity){
            final BootUpEntity entity = (BootUpEntity) obj;
            return (entity.isMemberAccess() == memberAccess)
                    && (entity.isSingleBuy() == isSingleBuy)
                    && (entity.isLoungeIcon() == loungeIcon)
                    && (entity.isDiningIcon() == diningIcon)
                    && (entity.isLimousineIcon() == limousineIcon)
                    && (entity.isVvipIcon() == vvipIcon)
                    && (entity.isMirAgent() == isMirAgent);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get the same hash.
        return Objects.hash(memberAccess, isSingleBuy, loungeIcon, diningIcon, limousineIcon, vvipIcon, isMirAgent);
    }

    public boolean isDiningIcon() {
        return diningIcon;
    }

    public boolean isLimousineIcon() {
        return limousineIcon;
    }

    public boolean isLoungeIcon() {
        return loungeIcon;
    }

    public boolean isMemberAccess() {
        return memberAccess;
    }

    public boolean isMirAgent() {
        return isMirAgent;
    }

    public boolean isSingleBuy() {
        return isSingleBuy;
    }

    public boolean isVvipIcon() {
        return vvipIcon;
    }

    public void setDiningIcon(boolean diningIcon) {
        this.diningIcon = diningIcon;
    }

    public void setLimousineIcon(boolean limousineIcon) {
        this.limousineIcon = limousineIcon;
    }

    public void setLoungeIcon(boolean loungeIcon) {
        this.loungeIcon = loungeIcon;
    }

    public void setMemberAccess(boolean memberAccess) {
        this.memberAccess = memberAccess;
    }

    /**
     * The parameter drops the "is" prefix, but the value goes into the isMirAgent field.
     */
    public void setMirAgent(boolean mirAgent) {
        isMirAgent = mirAgent;
    }

    public void setSingleBuy(boolean singleBuy) {
        isSingleBuy = singleBuy;
    }

    public void setVvipIcon(boolean vvipIcon) {
        this.vvipIcon = vvipIcon;
    }

    @Override
    public String toString() {
        return "BootUpEntity{" +
                "memberAccess=" + memberAccess +
                ", isSingleBuy=" + isSingleBuy +
                ", loungeIcon=" + loungeIcon +
                ", diningIcon=" + diningIcon +
                ", limousineIcon=" + limousineIcon +
                ", vvipIcon=" + vvipIcon +
                ", isMirAgent=" + isMirAgent +
                '}';
    }
}
