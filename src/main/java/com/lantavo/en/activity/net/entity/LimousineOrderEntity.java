/*
 * Holds one limousine order's data over BaseResponseEntity. It contains two permission flags, a
 * status string, a notes string, and two lists of CommonBean label and value pairs for order
 * details and passenger details. Every field starts null or false, so isAllowCancel and
 * isAllowFeedback return false when the value was never set.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class LimousineOrderEntity extends BaseResponseEntity {
    private boolean allowCancel;
    private boolean allowFeedback;
    /**
     * Status is the only capitalized field here; getStatus and setStatus are its accessors.
     */
    private String Status;
    private String notes;
    /**
     * Both detail lists stay null until set, and their setters keep the caller's List reference.
     */
    private List<CommonBean> orderDetails;
    private List<CommonBean> passengerDetails;

    public String getNotes() {
        return notes;
    }

    public List<CommonBean> getOrderDetails() {
        return orderDetails;
    }

    public List<CommonBean> getPassengerDetails() {
        return passengerDetails;
    }

    public String getStatus() {
        return Status;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public boolean isAllowFeedback() {
        return allowFeedback;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public void setAllowFeedback(boolean allowFeedback) {
        this.allowFeedback = allowFeedback;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOrderDetails(List<CommonBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setPassengerDetails(List<CommonBean> passengerDetails) {
        this.passengerDetails = passengerDetails;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * A label and value text pair whose fields default to null. It is a separate type from
     * LimousineReviewOrderEntity.CommonBean, which defaults to empty strings, so the two are not
     * interchangeable.
     */
    public static class CommonBean implements Serializable {
        private String label;
        private String value;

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
}
