/*
 * Sets up the app's libraries when the process starts and acts as their shared callback target. It
 * reports language-pack failures as debug dialogs, supplies network headers and a response
 * handler, and registers a renderer that shows a membership card's status. onCreate stores the
 * singleton first, so static helpers used by the header provider, such as getVersionName, can
 * reach the instance. Request headers are built into a sorted map, then reduced to a sign plus a
 * fixed User-Agent. Server actions in responses can open a web page or send the user back to the
 * login flow.
 */
package com.lantavo.en.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.multidex.MultiDexApplication;

import com.lantavo.en.activity.activity.common.WebViewActivity;
import com.lantavo.en.activity.activity.payment.YandexScanBankCardActivity;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.helper.CardEntityHelper;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.entity.UserInfo;
import com.lantavo.en.activity.net.entity.DragonCardEntity;
import com.lantavo.en.activity.ui.dialog.DialogDebug;
import com.lantavo.en.activity.utils.DateUtils;
import com.lantavo.en.activity.utils.DebugUtils;
import com.lantavo.en.activity.utils.DialogUtils;
import com.lantavo.en.activity.utils.LoginUtils;
import com.lantavo.intlapp.dpviews.CardViewManager;
import com.lantavo.intlapp.dpviews.DragonCardView;
import com.lantavo.intlapp.dpviews.EventManager;
import com.lantavo.intlapp.dpviews.PostmarkManager;
import com.lantavo.intlapp.dpviews.PostmarkView;
import com.lantavo.intlapp.dpviews.ViewRegistry;
import com.lantavo.intlapp.modules.network.interceptor.DefaultInterceptor;
import app.util.ActivityNavigator;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.PixelUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ToastUtils;
import com.lantavo.intlapp.utils.language.LanguageUtils;
import com.example.dpnetword.NetworkManager;
import com.example.dpnetword.callback.ResponseCallback;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.example.dpnetword.header.HeaderProvider;
import com.google.android.libraries.places.api.Places;

import lib.api.client.ApiClient;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;

public class MyApplication extends MultiDexApplication implements ViewRegistry.Listener, NetworkManager.Listener, LanguageUtils.LanguageListener {

    /**
     * Assigned at the start of onCreate. Before that it is null, and every static helper that
     * reads it would fail.
     */
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 获取版本标识
     */
    public static String getVersionName() {
        // Relies on instance, so this works only after onCreate has run. If the package lookup
        // throws NameNotFoundException, the method returns null.
        PackageManager packageManager = instance.getPackageManager();
        String packageName = instance.getPackageName();
        String version = null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onPackReadFailed(String pathPack) {
        // Receives the language path whose pack could not be read. The dialog appears only when
        // debug dialogs are enabled in showDebugDialog.
        showDebugDialog(String.format("语种%s下的语言包读取失败，请检查语言包下载地址！", pathPack));
    }

    @Override
    public void onEmptyValue(String path, String key, String verName) {
        // Both the empty-value check and the debug dialog switch must be on before anything
        // appears, whereas missing keys need only the dialog switch.
        if (DebugUtils.isEmptyValueCheckEnabled()) {
            showDebugDialog(String.format("语种%s下的key{%s}在当前{ver:%s}语言包中值为空，请检查是值是否真的为空！", path, key, verName));
        }
    }

    @Override
    public void onKeyNotFound(String path, String key, String verName) {
        showDebugDialog(String.format("语种%s下的key{%s}未找到，请检查下载地址中的语言包{ver:%s}是否为最新！", path, key, verName));
    }

    private void showDebugDialog(String message) {
        // Any exception from finding the top activity or showing the dialog is caught, and its
        // message is shown as a toast instead. One example is the cast failing when the top
        // activity is not a FragmentActivity.
        try {
            if (DebugUtils.isDebugDialogEnabled()) {
                DialogUtils.showMessageDialog(getTopFragmentManager(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(e.getMessage());
        }
    }

    private FragmentManager getTopFragmentManager() {
        // Casts the top activity from ActivityTracker, so the top activity must be a
        // FragmentActivity or this throws.
        return ((FragmentActivity) ActivityTracker.getInstance().getCurrentActivity()).getSupportFragmentManager();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup, so code reached from the following init calls can use
        // getInstance.
        instance = this;

        Paper.init(this); // 初始化数据库框架

        //=========== 初始化插件 ===========
        Boolean isDebug = BuildConfig.DEBUG;
        AppUtils.init(this, isDebug);
        ViewRegistry.init(this, isDebug);

        // 网络相关工具类初始化
        NetworkManager.setListener(this);

        // 初始化语言包管理器
        LanguageUtils.init(this, "ru_RU");
        LanguageUtils.getInstance().setListener(this);

        // Places 程序接口初始化
        Places.initialize(this, getString(R.string.google_map_key));

        ApiClient.getInstance().addInterceptor(new DefaultInterceptor());

        // 注册界面堆栈管理器
        ActivityTracker.init(this, null);

        // 注册卡状态视图回调
        registerCardStatusCallback();

        // 数据库初始化
        DaoManager.getInstance().init(this);

        EventManager.getInstance().init(this);

        // 调试弹窗类
        DialogDebug.noOp();

        PostmarkManager.getInstance().init(this);

        // 银行卡扫描相关
        YandexScanBankCardActivity.installScanCallbacks(this);
    }

    private void openWebView(Context context, String url, boolean isClose) {
        // An empty or null url is ignored, so an action without a url opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isClose", isClose);
            // The caller's simple class name is passed as "from", e.g. "MainActivity" when the
            // context is that activity.
            bundle.putString("from", context.getClass().getSimpleName());
            ActivityNavigator.startClassWithExtras(context, WebViewActivity.class, bundle);
        }
    }

    @Override
    public String[] getExcludedPaths() {
        return DateUtils.getExcludedPaths();
    }


    /**
     * 构建请求头信息
     */
    @Override
    public HeaderProvider createHeaderProvider() {
        return new HeaderProvider() {
            // Holds the last map built by buildHeaders and stays null until buildHeaders has run
            // at least once.
            private Map<String, String> headers;

            @Override
            public Map<String, String> getHeaders() {
                // Before the first buildHeaders call this returns an empty map. Afterwards it
                // returns only the signed result, never the built fields themselves.
                if (headers != null) return signHeaders(headers);
                return new HashMap<>();
            }

            @Override
            public Map<String, String> buildHeaders() {
                // A fresh TreeMap on every call keeps keys sorted, so the map handed to the signer
                // iterates in the same order regardless of insertion order.
                headers = new TreeMap<>();
                // User id and session id are added only when logged in and user info exists.
                // Otherwise the sign covers just the device fields.
                if (isLoggedIn()) {
                    UserInfo user = getUserInfo();
                    if (user != null) {
                        headers.put("userId", user.getUserId());
                        headers.put("sessionId", user.getSessionId());
                    }
                }
                int width = PixelUtils.getScreenWidth(getInstance());
                int height = PixelUtils.getScreenHeight(getInstance());
                headers.put("lang", ApiUrls.getLanguage());
                headers.put("device", "android");
                // May be null if the package lookup in getVersionName failed.
                headers.put("version", getVersionName());
                headers.put("osVersion", AppUtils.getSystemVersion());
                headers.put("width", width + "");
                headers.put("height", height + "");
                headers.put("phone", AppUtils.getDeviceName());
                return headers;
            }

            // Returns a new map with exactly two entries. The input headers are read by
            // DateUtils.sign but are not copied into the result.
            public Map<String, String> signHeaders(Map<String, String> oHeaders) {
                Map<String, String> mHeaders = new TreeMap<>();
                String sign = DateUtils.sign(oHeaders);
                mHeaders.put("sign", sign);
                mHeaders.put("User-Agent", "Global App");
                return mHeaders;
            }
        };
    }

    @Override
    public SparseArray<LinkedList<Interceptor>> getInterceptors() {
        return null;
    }


    /**
     * 创建响应回调接口类
     */
    @NonNull
    @Override
    public ResponseCallback.Handler<?> createResponseCallback() {

        return new ResponseCallback.Handler<BaseResponseEntity<?>>() {

            @Override
            protected void handleLogout(Context context, ResponseCallback<?> call, String msg) {
                // The failing call is cancelled before the login flow starts.
                call.cancel();
                // Null or empty messages fall back to "needLogin". The logout action below always
                // takes this fallback because it passes "".
                if (TextUtils.isEmpty(msg))
                    msg = "needLogin";
                LoginUtils.toLogin(context, msg);
            }

            @Override
            protected void handleAction(Context context, ResponseCallback<?> call, BaseResponseEntity<?> baseResponseEntity) {
                // Responses without an action do nothing, and action types other than "web" and
                // "logout" are ignored.
                BaseResponseEntity.ActionInfo action = baseResponseEntity.getAction();
                if (action != null) {
                    String type = action.getType();
                    String url = action.getUrl();
                    boolean isClose = action.isClose();
                    if ("web".equals(type)) {
                        // isClose comes from the action and is passed through to WebViewActivity
                        // as an extra.
                        openWebView(context, url, isClose);
                    } else if ("logout".equals(type)) {
                        handleLogout(context, call, "");
                    }
                }
            }

        };
    }

    /**
     * 判断是否登录
     */
    public static boolean isLoggedIn() {
        UserInfo userInfo = getUserInfo();
        // A stored user with a non-empty session id counts as logged in without asking LoginUtils.
        // Otherwise LoginUtils.isLoggedIn decides, so a user object without a session id can still
        // count as logged in.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId()))
            return true;
        return LoginUtils.isLoggedIn();
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        return LoginUtils.getUserInfo();
    }

    /**
     * 将参数 line 根据当前语言获取语言包中的翻译词
     */
    public static String translate(String line) {
        return LanguageUtils.getString(line);
    }

    /**
     * 注册卡状态视图回调
     */
    private void registerCardStatusCallback() {
        CardViewManager.getInstance().register(new DragonCardView.CardBuilder() {
            @Override
            protected String getKey() {
                return "Availalbe_Visit";
            }

            @Override
            protected DragonCardView.CardRenderer createRenderer() {
                // With no item, the renderer falls back to the stored membership card from
                // CardEntityHelper. An item of any other type leaves the card null, so the view is
                // left untouched and only a log line is written.
                return (cardView, item) -> {
                    DragonCardEntity membershipCard = null;
                    if (item == null) {
                        membershipCard = CardEntityHelper.getMembershipCard();
                    } else if (item instanceof DragonCardEntity) {
                        membershipCard = (DragonCardEntity) item;
                    }
                    if (membershipCard == null) {
                        LogUtils.d("MyApplication", "membershipCard==null");
                        return;
                    }
                    LogUtils.d("MyApplication", "cardStatus:" + membershipCard.getCardStatus());
                    // The card view must contain a PostmarkView with id pv_card_status for the
                    // status to be shown.
                    PostmarkView pvCardStatus = cardView.findViewById(R.id.pv_card_status);
                    updateCardStatusView(membershipCard, pvCardStatus);
                };
            }
        });
    }

    /**
     * Maps a card status to text and visibility on the given view. The status must not be null,
     * because switching on a null String throws NullPointerException. For example, "frozen" shows
     * the view with the translation of "card_status_frozen", while "available" or any unlisted
     * status hides it with empty text.
     */
    public static void updateCardStatusView(DragonCardEntity membershipCard, PostmarkView postmarkView) {
        String cardStatus = membershipCard.getCardStatus();
        String statusTxt = "";
        int visibility = View.GONE;
        switch (cardStatus) {
            case "available":
                statusTxt = "";
                break;
            case "expired":
                statusTxt = LanguageUtils.getString("card_status_expired");
                visibility = View.VISIBLE;
                break;
            case "frozen":
                statusTxt = LanguageUtils.getString("card_status_frozen");
                visibility = View.VISIBLE;
                break;
            case "lost":
                statusTxt = LanguageUtils.getString("card_status_lost");
                visibility = View.VISIBLE;
                break;
            case "cancelled":
                statusTxt = LanguageUtils.getString("card_status_cancelled");
                visibility = View.VISIBLE;
                break;
        }
        // Both are always set, so a view that showed a status earlier is hidden and cleared once
        // the card becomes available.
        postmarkView.setVisibility(visibility);
        postmarkView.setContent(statusTxt);
    }
}
