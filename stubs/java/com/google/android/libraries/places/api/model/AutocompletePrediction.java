// Stand-in for Google Places SDK's com.google.android.libraries.places.api.model.AutocompletePrediction (not on Maven Central).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

/**
 * One suggestion: a place id with its name (primary text) and its whole description (full text).
 * The stand-in applies no match highlighting, so the style argument is ignored.
 */
public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String fullText;

    private AutocompletePrediction(String placeId, String primaryText, String fullText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(@Nullable CharacterStyle matchStyle) {
        return new SpannableString(primaryText);
    }

    public SpannableString getFullText(@Nullable CharacterStyle matchStyle) {
        return new SpannableString(fullText);
    }

    public static final class Builder {
        private final String placeId;
        private String primaryText = "";
        private String fullText = "";

        private Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public Builder setFullText(String fullText) {
            this.fullText = fullText;
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(placeId, primaryText, fullText);
        }
    }
}
