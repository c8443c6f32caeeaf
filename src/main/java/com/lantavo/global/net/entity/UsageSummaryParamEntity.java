package com.lantavo.global.net.entity;

import java.util.List;

/**
 * Filter of the usage summary request; empty lists mean all.
 */
public class UsageSummaryParamEntity {

    private List<Integer> usageType;
    private List<Integer> serviceType;

    public List<Integer> getUsageType() {
        return usageType;
    }

    public void setUsageType(List<Integer> usageType) {
        this.usageType = usageType;
    }

    public List<Integer> getServiceType() {
        return serviceType;
    }

    public void setServiceType(List<Integer> serviceType) {
        this.serviceType = serviceType;
    }
}
