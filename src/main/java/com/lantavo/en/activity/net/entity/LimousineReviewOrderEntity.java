/*
 * Holds a limousine order summary over BaseResponseEntity: currency, order number and a terms URL
 * as Strings, plus five lists of detail rows. Four of the lists use CommonBean label and value
 * pairs. costDetail uses CostDetailBean, which adds a notes string. String fields start as empty
 * strings while list fields start null, so callers can skip null checks on the Strings until a
 * setter runs, but not on the lists.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class LimousineReviewOrderEntity extends BaseResponseEntity {
    /**
     * These empty defaults hold only until a setter runs. Passing null to setCurrency, setOrderNo
     * or setTermsUrl makes the getter return null again.
     */
    private String currency = "";
    private String orderNo = "";
    private String termsUrl = "";
    /**
     * Each list setter stores the caller's List reference as given, so later edits to that List
     * show through the matching getter.
     */
    private List<CommonBean> addressDetail;
    private List<CostDetailBean> costDetail;
    private List<CommonBean> passengerDetail;
    private List<CommonBean> serviceDetail;
    private List<CommonBean> total;

    public List<CommonBean> getAddressDetail() {
        return addressDetail;
    }

    public List<CostDetailBean> getCostDetail() {
        return costDetail;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<CommonBean> getPassengerDetail() {
        return passengerDetail;
    }

    public List<CommonBean> getServiceDetail() {
        return serviceDetail;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public List<CommonBean> getTotal() {
        return total;
    }

    public void setAddressDetail(List<CommonBean> addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setCostDetail(List<CostDetailBean> costDetail) {
        this.costDetail = costDetail;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassengerDetail(List<CommonBean> passengerDetail) {
        this.passengerDetail = passengerDetail;
    }

    public void setServiceDetail(List<CommonBean> serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setTotal(List<CommonBean> total) {
        this.total = total;
    }

    /**
     * A label and value pair whose fields default to empty strings. Despite the shared name, it is
     * distinct from LimousineOrderEntity.CommonBean.
     */
    public static class CommonBean implements Serializable {
        private String label = "";
        private String value = "";

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Has the same label and value as CommonBean plus notes, each defaulting to an empty string.
     * It does not extend CommonBean, so code that handles one type must handle the other
     * separately.
     */
    public static class CostDetailBean implements Serializable {
        private String label = "";
        private String value = "";
        private String notes = "";

        public String getLabel() {
            return label;
        }

        public String getNotes() {
            return notes;
        }

        public String getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
