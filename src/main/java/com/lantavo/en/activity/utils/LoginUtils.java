package com.lantavo.en.activity.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.dpnetword.ApiCall;
import com.example.dpnetword.ApiRequest;
import com.example.dpnetword.HttpClient;
import com.example.dpnetword.callback.ResponseCallback;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.manager.LanguagePackManager;
import com.lantavo.en.activity.net.entity.LoginUserInfoEntity;
import com.lantavo.en.activity.net.entity.UserInfoEntity;
import com.lantavo.intlapp.utils.LogUtils;

import storage.KeyValueStore;

/**
 * The signed-in user of the En app: the session the server gave at login (user id and session
 * id go with every request), kept across starts until the user logs out or the server ends it.
 */
public class LoginUtils {

    private static final String KEY_USER = "en_user_info";
    private static final String KEY_LAST_LOGIN_ID = "en_last_login_id";

    private static volatile UserInfo currentUser;

    private LoginUtils() {
    }

    /**
     * Null while nobody is signed in.
     */
    public static UserInfo getUserInfo() {
        UserInfo user = currentUser;
        if (user == null) {
            synchronized (LoginUtils.class) {
                if (currentUser == null) {
                    currentUser = KeyValueStore.get(KEY_USER, UserInfo.class);
                }
                user = currentUser;
            }
        }
        return user;
    }

    /**
     * Signed in means a user with a session id is stored.
     */
    public static boolean isLoggedIn() {
        UserInfo user = getUserInfo();
        return user != null && !TextUtils.isEmpty(user.getSessionId());
    }

    public static boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    /**
     * The signed-in user's id; null while nobody is signed in.
     */
    public static String getUserId() {
        UserInfo user = getUserInfo();
        return user == null ? null : user.getUserId();
    }

    /**
     * True when signed in; otherwise, when toLoginPage is true, the login screen opens.
     */
    public static boolean checkLogin(Context context, boolean toLoginPage) {
        if (isLoggedIn()) {
            return true;
        }
        if (toLoginPage) {
            toLogin(context);
        }
        return false;
    }

    /**
     * Logs the user out of this device.
     */
    public static void logout() {
        clearLoginInfo();
    }

    public static String getLoggedInEmail() {
        UserInfo user = getUserInfo();
        return user == null ? null : user.getEmail();
    }

    /**
     * The account typed at the last login, to fill the login form.
     */
    public static String getLastLoginId() {
        return KeyValueStore.getString(KEY_LAST_LOGIN_ID);
    }

    public static void saveLastLoginId(String account) {
        KeyValueStore.put(KEY_LAST_LOGIN_ID, account);
    }

    /**
     * Forgets the session and the card shown for it.
     */
    public static void clearLoginInfo() {
        synchronized (LoginUtils.class) {
            KeyValueStore.remove(KEY_USER);
            currentUser = null;
        }
        clearLocalCards();
    }

    /**
     * Forgets the cards kept for the user and the card shown.
     */
    public static void clearLocalCards() {
        CardDataUtils.clearLocalCards();
        CardEntityHelper.reset();
    }

    public static void toLogin(Context context) {
        toLogin(context, null);
    }

    /**
     * Ends the local session and opens the login screen; from tells the login screen why.
     */
    public static void toLogin(Context context, String from) {
        LogUtils.d("toLogin, from: %s", from);
        clearLoginInfo();
        Bundle bundle = new Bundle();
        bundle.putInt("login_type", 1);
        bundle.putString("from", from);
        LoginActivity.startLoginWithBundle(context, bundle);
    }

    public static ApiCall login(Context context, String email, String password, UserCallback callback) {
        return login(context, email, password, true, callback);
    }

    /**
     * Signs in with the e-mail (or membership number) and password. On success the user is
     * stored (onLoginSaved), the card's languages are taken over and onSuccess follows; an answer
     * with an error code goes to onLoginFailed, a request that got no answer to onError.
     *
     * @param showLoading whether a progress dialog shows while the request runs
     */
    public static ApiCall login(Context context, String email, String password, boolean showLoading, final UserCallback callback) {
        ApiRequest request = new ApiRequest(ApiUrls.BASE_URL + "en/login");
        request.addParam("email", email);
        request.addParam("pwd", password);
        return HttpClient.execute(request, new ResponseCallback<LoginUserInfoEntity>(context, showLoading) {

            @Override
            public void onSuccess(LoginUserInfoEntity entity) {
                if (entity == null || entity.getUser() == null) {
                    callback.onError(new IllegalStateException("login answer without user"), true);
                    return;
                }
                saveUser(entity.getUser());
                callback.onLoginSaved();
                LanguagePackManager.applyLanguages(getContext(), entity.getSupportLangs());
                callback.onSuccess();
            }

            @Override
            public void onBusinessError(LoginUserInfoEntity entity, String message) {
                if (entity == null) {
                    entity = new LoginUserInfoEntity();
                    entity.setNote(message);
                }
                callback.onLoginFailed(entity);
            }

            @Override
            public void onFailure(String message) {
                // onLoginFailed has the answer; the screen shows it where it belongs
            }

            @Override
            public void onNetworkError(String message) {
                // reported through onError below
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                callback.onError(ex, false);
            }
        });
    }

    public static void saveUser(UserInfoEntity entity) {
        UserInfo user = JSON.parseObject(JSON.toJSONString(entity), UserInfo.class);
        user.setRealName(entity.getRealname());
        user.setMobilePhone(entity.getPhone());
        synchronized (LoginUtils.class) {
            currentUser = user;
            KeyValueStore.put(KEY_USER, user);
        }
    }

    /**
     * Result of a login. The names are steps of one chain: onSuccess goes on to onLoginSuccess,
     * onLoginFailed to onError, onError to onFailure and onFailure to onLoginError, so a screen
     * overrides the step it cares about.
     */
    public abstract static class UserCallback {

        /**
         * The user is stored; runs before onSuccess.
         */
        public void onLoginSaved() {
        }

        public void onSuccess() {
            onLoginSuccess();
        }

        public void onLoginSuccess() {
        }

        /**
         * The server refused the login; info holds its errorCode and note.
         */
        public void onLoginFailed(LoginUserInfoEntity info) {
            onError(new IllegalStateException(info.getNote()), true);
        }

        /**
         * @param isServerError true when the server answered with an error, false when the
         *                      request got no answer
         */
        public void onError(Throwable t, boolean isServerError) {
            onFailure(t, isServerError);
        }

        public void onFailure(Throwable t, boolean isServerError) {
            onLoginError(t, isServerError);
        }

        public void onLoginError(Throwable t, boolean isServerError) {
        }
    }
}
