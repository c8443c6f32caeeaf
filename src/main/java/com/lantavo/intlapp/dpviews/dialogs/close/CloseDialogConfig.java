package com.lantavo.intlapp.dpviews.dialogs.close;

import java.io.Serializable;

/**
 * Content of a message dialog that has a single close button: optional title, the message, and
 * whether back presses and outside taps may close it.
 */
public class CloseDialogConfig implements Serializable {

    private final String title;
    private final String content;
    private final boolean cancellable;
    private final String button;
    private final int style;

    private CloseDialogConfig(Builder builder) {
        this.title = builder.title;
        this.content = builder.content;
        this.cancellable = builder.cancellable;
        this.button = builder.button;
        this.style = builder.style;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    /**
     * Text of the close button; null for the default "close".
     */
    public String getButton() {
        return button;
    }

    /**
     * The DialogFragment style (STYLE_NORMAL, STYLE_NO_TITLE...).
     */
    public int getStyle() {
        return style;
    }

    public static class Builder {
        private String title;
        private String content;
        private boolean cancellable = true;
        private String button;
        private int style;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * Default true.
         */
        public Builder cancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder button(String button) {
            this.button = button;
            return this;
        }

        /**
         * A DialogFragment style; default 0, STYLE_NORMAL.
         */
        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public CloseDialogConfig build() {
            return new CloseDialogConfig(this);
        }
    }
}
