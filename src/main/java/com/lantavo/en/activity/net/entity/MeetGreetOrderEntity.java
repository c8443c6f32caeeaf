/*
 * Carries a meet-and-greet order response: order details and passenger details as lists of
 * label/value pairs, free-text notes, a status string, and two flags saying whether cancel and
 * feedback are allowed. Both lists use the same nested pair type, so the same code can read either
 * one. Nothing is computed, and each getter hands back the stored reference.
 */
package com.lantavo.en.activity.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class MeetGreetOrderEntity extends BaseResponseEntity {

    /**
     * The lists are returned as stored, so a caller that modifies a returned list changes this
     * entity. Both are null until set.
     */
    private List<CommonBean> orderDetails;
    private List<CommonBean> passengerDetails;
    private String notes;
    private String Status;
    /**
     * Both flags are primitive, so they read false unless set.
     */
    private boolean allowCancel;
    private boolean allowFeedback;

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

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * One display row holding a label and its value. Both are plain strings and may be null.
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
