package com.lantavo.intlapp.dpviews;

/**
 * Holds the language config that card views read their text keys and size ratio from.
 */
public class LangConfigProvider {

    private static final LangConfigProvider INSTANCE = new LangConfigProvider();

    private final DragonCardView.LangConfig langConfig = new DragonCardView.LangConfig();

    private LangConfigProvider() {
    }

    public static LangConfigProvider getInstance() {
        return INSTANCE;
    }

    public DragonCardView.LangConfig getLangConfig() {
        return langConfig;
    }
}
