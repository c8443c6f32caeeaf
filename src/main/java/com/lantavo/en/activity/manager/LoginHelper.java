package com.lantavo.en.activity.manager;

/**
 * Login state notifications.
 */
public class LoginHelper {

    private LoginHelper() {
    }

    public interface LoginStateListener {

        /**
         * The session was checked; isSuccess tells whether the user is still signed in.
         */
        void onLoginStateChanged(boolean isSuccess);

        void onLogout();
    }
}
