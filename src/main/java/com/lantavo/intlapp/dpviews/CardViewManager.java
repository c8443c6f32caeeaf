package com.lantavo.intlapp.dpviews;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the renderers the app registers for parts of the card view, one per key.
 */
public final class CardViewManager {

    private static final CardViewManager INSTANCE = new CardViewManager();

    private final Map<String, DragonCardView.CardRenderer> renderers = new HashMap<>();

    private CardViewManager() {
    }

    public static CardViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later builder with the same key replaces the earlier one.
     */
    public synchronized void register(DragonCardView.CardBuilder builder) {
        renderers.put(builder.getKey(), builder.createRenderer());
    }
}
