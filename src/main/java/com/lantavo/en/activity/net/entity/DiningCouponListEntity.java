/*
 * Wraps a list of coupon summaries in a BaseResponseEntity and overrides its getList so the items
 * are typed as DiningCouponItemEntity. Each item is a Serializable bean whose getters and setters
 * pass values through unchanged.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class DiningCouponListEntity extends BaseResponseEntity {
    private List<DiningCouponItemEntity> list;

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object. The result is null until setList runs.
     */
    @Override
    public List<DiningCouponItemEntity> getList() {
        return list;
    }

    public void setList(List<DiningCouponItemEntity> list) {
        this.list = list;
    }

    /**
     * Static nested and Serializable, so an item can be created and serialized on its own without
     * an enclosing DiningCouponListEntity.
     */
    public static class DiningCouponItemEntity implements Serializable {
        private String agentName;
        private String coinType;
        private String couponCode;
        private String expiryDate;
        private String expiryDateDesc;
        /**
         * A bare int with no named constants here, so its meaning lives with whoever reads it. An
         * unset item reports 0.
         */
        private int status;
        private String title;
        private String titleDesc;

        public String getAgentName() {
            return agentName;
        }

        public String getCoinType() {
            return coinType;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getExpiryDateDesc() {
            return expiryDateDesc;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleDesc() {
            return titleDesc;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setCoinType(String coinType) {
            this.coinType = coinType;
        }

        public void setCouponCode(String couponCode) {
            this.couponCode = couponCode;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setExpiryDateDesc(String expiryDateDesc) {
            this.expiryDateDesc = expiryDateDesc;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleDesc(String titleDesc) {
            this.titleDesc = titleDesc;
        }
    }
}
