package language;

/**
 * A view whose text comes from a language key and is set again when the language changes.
 */
public interface LanguageAware {

    /**
     * Sets the view's text again from its key in the selected language.
     */
    void updateLanguage();
}
