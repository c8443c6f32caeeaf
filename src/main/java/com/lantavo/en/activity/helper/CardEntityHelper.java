package com.lantavo.en.activity.helper;

import com.lantavo.en.activity.net.entity.DragonCardEntity;

import storage.KeyValueStore;

/**
 * The membership card the app is showing, kept across starts.
 */
public class CardEntityHelper {

    private static final String KEY_CARD = "en_membership_card";

    private CardEntityHelper() {
    }

    /**
     * Null when no card has been saved.
     */
    public static DragonCardEntity getMembershipCard() {
        return KeyValueStore.get(KEY_CARD, DragonCardEntity.class);
    }

    public static DragonCardEntity getCard() {
        return getMembershipCard();
    }

    public static void saveCard(DragonCardEntity card) {
        KeyValueStore.put(KEY_CARD, card);
    }

    /**
     * Forgets the saved card.
     */
    public static void reset() {
        KeyValueStore.remove(KEY_CARD);
    }
}
