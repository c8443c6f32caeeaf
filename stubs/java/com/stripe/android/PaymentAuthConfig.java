// Stand-in for the Stripe Android SDK's com.stripe.android.PaymentAuthConfig (SDK not on Maven Central).
package com.stripe.android;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Settings of 3-D Secure 2 authentication: the challenge timeout in minutes and the look of its
 * screens (taken from an activity's theme).
 */
public final class PaymentAuthConfig {

    private static volatile PaymentAuthConfig instance;

    private final Stripe3ds2Config stripe3ds2Config;

    private PaymentAuthConfig(Stripe3ds2Config stripe3ds2Config) {
        this.stripe3ds2Config = stripe3ds2Config;
    }

    public static void init(@NonNull PaymentAuthConfig config) {
        instance = config;
    }

    public static final class Builder {
        private Stripe3ds2Config stripe3ds2Config;

        public Builder set3ds2Config(@NonNull Stripe3ds2Config stripe3ds2Config) {
            this.stripe3ds2Config = stripe3ds2Config;
            return this;
        }

        @NonNull
        public PaymentAuthConfig build() {
            return new PaymentAuthConfig(stripe3ds2Config);
        }
    }

    public static final class Stripe3ds2Config {
        final int timeout;
        final Stripe3ds2UiCustomization uiCustomization;

        private Stripe3ds2Config(int timeout, Stripe3ds2UiCustomization uiCustomization) {
            this.timeout = timeout;
            this.uiCustomization = uiCustomization;
        }

        public static final class Builder {
            private int timeout = 5;
            private Stripe3ds2UiCustomization uiCustomization;

            /**
             * Minutes a challenge may take, 5 to 99.
             */
            public Builder setTimeout(int timeout) {
                if (timeout < 5 || timeout > 99) {
                    throw new IllegalArgumentException("Timeout must be between 5 and 99 minutes");
                }
                this.timeout = timeout;
                return this;
            }

            public Builder setUiCustomization(@NonNull Stripe3ds2UiCustomization uiCustomization) {
                this.uiCustomization = uiCustomization;
                return this;
            }

            @NonNull
            public Stripe3ds2Config build() {
                return new Stripe3ds2Config(timeout, uiCustomization);
            }
        }
    }

    public static final class Stripe3ds2UiCustomization {
        final int themeResId;

        private Stripe3ds2UiCustomization(int themeResId) {
            this.themeResId = themeResId;
        }

        public static final class Builder {
            private final int themeResId;

            private Builder(int themeResId) {
                this.themeResId = themeResId;
            }

            /**
             * Takes the challenge screens' look from the activity's theme.
             */
            @NonNull
            public static Builder createWithAppTheme(@NonNull Activity activity) {
                int theme = 0;
                try {
                    theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                } catch (Exception ignored) {
                    // the application's theme applies
                }
                return new Builder(theme);
            }

            @NonNull
            public Stripe3ds2UiCustomization build() {
                return new Stripe3ds2UiCustomization(themeResId);
            }
        }
    }
}
