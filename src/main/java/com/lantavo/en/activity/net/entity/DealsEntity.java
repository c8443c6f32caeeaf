/*
 * A home-feed item that wraps a list of deals. It reports item type 4 with a span size of 2.
 */
package com.lantavo.en.activity.net.entity;

import java.util.List;

public class DealsEntity implements HomeMultipleEntity {

    private List<HomeIndexEntity.InnerData> deals;

    /**
     * Keeps the caller's list reference as it is.
     */
    public DealsEntity(List<HomeIndexEntity.InnerData> deals) {
        this.deals = deals;
    }

    public List<HomeIndexEntity.InnerData> getDeals() {
        return deals;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    /**
     * A fixed span of 2, for every deal list.
     */
    @Override
    public int getSpanSize() {
        return 2;
    }
}
