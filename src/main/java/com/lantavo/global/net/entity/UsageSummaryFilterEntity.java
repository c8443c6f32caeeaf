package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Filter options of the usage summary.
 */
public class UsageSummaryFilterEntity {

    private List<OptionEntity> type;
    private List<OptionEntity> service;

    public List<OptionEntity> getType() {
        return type;
    }

    public void setType(List<OptionEntity> type) {
        this.type = type;
    }

    public List<OptionEntity> getService() {
        return service;
    }

    public void setService(List<OptionEntity> service) {
        this.service = service;
    }

    /**
     * One option: the shown text and the value to send.
     */
    public static class OptionEntity {

        private String desc;
        private String type;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
