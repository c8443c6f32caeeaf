package com.lantavo.en.activity.purchase;

import com.lantavo.en.activity.entity.LoungePurchaseInfo;

/**
 * The lounge being bought: filled by the lounge detail screen before it opens the purchase
 * screen, which reads it back.
 */
public class LoungePurchaseCache {

    private static LoungePurchaseInfo info;

    public static synchronized void save(LoungePurchaseInfo purchaseInfo) {
        info = purchaseInfo;
    }

    public static synchronized LoungePurchaseInfo getInfo() {
        return info;
    }

    public static synchronized void clear() {
        info = null;
    }
}
