/*
 * Hosts a bridge-enabled WebView taken from a pool, loads the URL passed in the intent extras, and
 * turns page events and JavaScript bridge messages into native actions. initViews adds the WebView
 * and shows a loading dialog. initData reads the extras and either loads the page or shows the
 * offline error. loadPage wires the page client, the chrome client and the default bridge handler
 * before loading. Bridge messages can open login, open the phone-code picker or close the screen,
 * with results going back to the page through bridge callbacks or to the caller through setResult,
 * and the "from" extra decides which close paths hand a result back.
 */
package com.lantavo.en.activity.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.MyApplication;
import com.lantavo.en.activity.R;
import com.lantavo.en.activity.activity.user.LoginActivity;
import com.lantavo.en.activity.base.BaseActivity;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.ui.dialog.GlobalViewCreateListener;
import com.lantavo.en.activity.utils.JsInterface;
import com.lantavo.en.activity.utils.NativeActionUtils;
import com.lantavo.en.activity.utils.WebViewManager;
import com.lantavo.intlapp.dpviews.DpWebChromeClient;
import com.lantavo.intlapp.dpviews.LoadingDialog;
import com.lantavo.intlapp.dpviews.MyTextView;
import com.lantavo.intlapp.dpviews.WebViewPool;
import com.lantavo.intlapp.dpviews.dialogs.DialogCommon;
import com.lantavo.intlapp.dpviews.utils.anim.ActivityAnim;
import com.lantavo.intlapp.dpviews.utils.anim.AnimUtils;
import app.util.ActivityNavigator;
import app.util.ResultRequester;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.NetWorkUtils;
import app.util.SchemeUtils;
import com.lantavo.intlapp.utils.event.MessageEvent;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import common.ui.text.font.FontUtils;
import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    private final String TAG = "WebWithoutTitleBarActivity";

    private BridgeWebView webView;

    private String url = "";
    /**
     * Whether the back key may finish the screen once the page has no history left. It is read
     * from the "isClose" extra, defaulting to true, and is forced to true when offline so the
     * error page can still be left.
     */
    private boolean isClose = true;
    /**
     * Request code for the login screen opened from the bridge; onActivityResult matches it before
     * telling the page about the login.
     */
    private final int requestCode = 1;

    /**
     * Caller tag from the "from" extra. It is null when the extra is absent, which is why every
     * comparison either checks for null or puts the literal first.
     */
    private String from = "";
    private LinearLayout errorLayout;
    private MyTextView errorTextView;
    private LoadingDialog loadingDialog;
    private JsInterface jsInterface;

    /**
     * Drawable id from the "backIcon" extra, with -1 meaning no icon was passed.
     */
    private int backIcon;
    /**
     * 关闭按钮, shown when the "isClose" extra allows closing.
     */
    private View closeButton;

    /**
     * 入口函数
     *
     * @param context context
     * @param url     要加载的url
     */
    public static void startWebView(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ActivityNavigator.startClassWithExtras(context, WebViewActivity.class, bundle);
    }

    /**
     * 入口函数 需要跟设置返回按钮
     *
     * @param context context
     * @param url     要加载的url
     */
    public static void startWebViewWithIcon(Context context, String url, @DrawableRes int backIcon) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("backIcon", backIcon);
        ActivityNavigator.startClassWithExtras(context, WebViewActivity.class, bundle);
    }

    /**
     * 入口函数 返回value
     *
     * @param activity       activity
     * @param url            要加载的url
     * @param activityResult activityResult
     */
    public static void startWebViewForResult(FragmentActivity activity, String url, ResultRequester.ActivityResultCallback activityResult) {
        // Tags the page with "return_result". A bridge close with returnHTML "0" then hands the
        // message back as RESULT_OK data, while the back button returns RESULT_CANCELED; the
        // callback sees request code 778.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("from", "return_result");
        ActivityNavigator.startClassForResultWithExtras(activity, WebViewActivity.class,
                bundle, 778, activityResult);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        isClose = getIntent().getBooleanExtra("isClose", true);
        //设置返回icon
        applyBackIcon();
        from = getIntent().getStringExtra("from");

        LogUtils.d(TAG, "-------->url = " + url);
        // Relies on closeButton and loadingDialog already being set up by initViews. When online,
        // the page loads and the close button shows only when isClose allows it. When offline, the
        // loader is dismissed and the error view replaces the WebView.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            loadPage();
            closeButton.setVisibility(isClose ? View.VISIBLE : View.GONE);
        } else {
            isClose = true;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showError();
        }
    }

    @Override
    protected void initViews() {
        closeButton = findView(R.id.back_btn, true);
        errorLayout = findViewById(R.id.llBase_error_wrapper);
        errorTextView = findViewById(R.id.tvBase_error_params);

        //添加WebView
        RelativeLayout container = findViewById(R.id.layout_container);
        // The WebView comes from a pool and is inserted at index 0, so the views declared in the
        // layout are drawn above it.
        webView = WebViewPool.getInstance().getWebView(this);
        container.addView(webView, 0);
        loadingDialog = new LoadingDialog(this, null);
        // The loader shows at once and is dismissed when a page finishes or, when offline, in
        // initData.
        loadingDialog.show();
    }

    @Override
    protected void init() {
        // backIcon is read before super.init() so it is already set if that base call reaches
        // applyBackIcon.
        backIcon = getIntent().getIntExtra("backIcon", -1);
        super.init();
    }

    /**
     * 页面加载
     */
    private void loadPage() {
        // Exposes the JsInterface to the page as window.java_obj. The page-finished hook below
        // calls into it, and both back paths ask it whether the page allows closing.
        jsInterface = new JsInterface(this);
        webView.addJavascriptInterface(jsInterface, "java_obj");
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d(TAG, "onPageFinished:" + url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });

                // 设置标题
                String title = view.getTitle();
                LogUtils.d(TAG, "------>title = " + title);
                updateTitle(title);

                // Sends the HTML of the whole rendered document to java_obj.getHtmlSource; the
                // trailing void(0) keeps the javascript: URL from replacing the page.
                view.loadUrl("javascript:window.java_obj.getHtmlSource(document.documentElement.outerHTML);void(0)");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d(TAG, "onPageStarted:" + url);
                // URLs that SchemeUtils takes over skip both the loader and the closeWin check.
                if (SchemeUtils.handleUrl(WebViewActivity.this, url)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                    }
                });
                if (url.endsWith("closeWin")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.d(TAG, "onReceivedError,errorCode=" + errorCode + "failingUrl=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                String message = "SSL Certificate error.";
                // Picks the dialog text from the primary error and falls back to the generic
                // message for other codes. For example, an expired certificate yields "The
                // certificate has expired. Do you want to continue anyway?".
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted.";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid.";
                        break;
                }
                message += " Do you want to continue anyway?";
                String finalMessage = message;
                DialogCommon.newInstance().setViewCreateListener(new GlobalViewCreateListener() {
                    @Override
                    public void onViewCreated(@Nullable Window window, @NotNull View view, TextView dialogTitle, TextView dialogContent, Button negativeButton, Button positiveButton, ConstraintLayout container) {
                        super.onViewCreated(window, view, dialogTitle, dialogContent, negativeButton, positiveButton, container);
                        dialogTitle.setTypeface(FontUtils.getRegularTypeface());
                        dialogTitle.setText("SSL Certificate Error");
                        dialogContent.setText(finalMessage);
                        positiveButton.setText("Continue");
                        negativeButton.setText("Cancel");
                    }
                }).setActionListener((dialog, which) -> {
                    dialog.dismiss();
                    // Only the action code 407 lets the load proceed; any other action cancels it.
                    // The SSL handler stays pending until the user picks.
                    if (which == 407) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }).show(getSupportFragmentManager(), DialogCommon.class.getSimpleName());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "shouldOverrideUrlLoading =" + url);
                // Returning true stops the WebView from loading a URL that SchemeUtils has already
                // handled natively; every other URL goes to the bridge client.
                if (SchemeUtils.handleUrl(WebViewActivity.this, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        webView.setWebChromeClient(new DpWebChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.d(TAG, "------->Web Title = " + title);
                // Titles reported by the chrome client go through the same show-or-hide rule as
                // the title read when the page finishes.
                updateTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        registerDefaultHandler(this);

        // Loading happens only after the clients and the bridge handler are set, so the first
        // page's events and messages are handled.
        webView.loadUrl(url);
    }

    /**
     * 设置标题栏
     *
     * @param title title
     */
    private void updateTitle(String title) {
        // An empty title or the marker lantavo_no_title hides the title; any other title, for
        // example "Help", is shown.
        if (!TextUtils.isEmpty(title) && !"lantavo_no_title".equals(title)) {
            setTitleVisible(true);
            titleView.setText(title);
        } else {
            setTitleVisible(false);
        }
    }

    /**
     * 设置返回icon
     */
    private void applyBackIcon() {
        // Keeps the base class's default icon when no extra was passed.
        if (backIcon != -1) {
            setBackIcon(backIcon);
        }
    }

    /**
     * 是否使用自定义返回按钮
     */
    private boolean hasCustomBackIcon() {
        // True only when the caller passed ic_back_arrow, which switches the screen to the back
        // animation.
        return R.drawable.ic_back_arrow == backIcon;
    }

    /**
     * 设置动画
     *
     * @return ActivityAnim
     */
    @Override
    protected ActivityAnim getActivityAnim() {
        return hasCustomBackIcon() ? AnimUtils.getBackAnim() : super.getActivityAnim();
    }

    private void handleSelectCountry(String selectCountry, CallBackFunction function) {
        if (!TextUtils.isEmpty(selectCountry)) {
            // Parses the code type, so "2" becomes 2. An empty value does nothing. A non-numeric
            // value throws, and the bridge handler's catch absorbs it together with the rest of
            // that message.
            int codeType = Integer.parseInt(selectCountry);
            openPhoneCodeForResult(codeType, function);
        }
    }

    /**
     * 注册交互
     *
     * @param activity activity
     */
    private void registerDefaultHandler(final AppCompatActivity activity) {
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                LogUtils.d(TAG, "------>data = " + data);
                // Native actions are tried first, and a message they consume goes no further.
                if (NativeActionUtils.handleAction(WebViewActivity.this, data)) return;

                String forwardType = null;
                String handlerValue = null;
                String returnURL = "";
                String type = null;
                String renewState = "";
                try {
                    // Every key is optional, and missing keys keep the defaults above. Data that
                    // is not a JSON object drops into the catch below. The bridge callback is
                    // answered only through the country-picker path.
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("forwardType")) {
                        forwardType = jsonObject.getString("forwardType");
                    }

                    if (jsonObject.has("param")) {
                        jsonObject.getJSONObject("param");
                    }

                    if (jsonObject.has("returnHTML")) {
                        returnURL = jsonObject.getString("returnHTML");
                    }

                    if (jsonObject.has("handler")) {
                        handlerValue = jsonObject.getString("handler");
                    }

                    if (jsonObject.has("orderType")) {
                        jsonObject.getString("orderType");
                    }

                    if (jsonObject.has("orderNo")) {
                        jsonObject.getString("orderNo");
                    }

                    if (jsonObject.has("type")) {
                        type = jsonObject.getString("type");
                    }

                    if (jsonObject.has("renewState")) {
                        renewState = jsonObject.getString("renewState");
                    }

                    String selectCountry = jsonObject.optString("selectCountry");
                    handleSelectCountry(selectCountry, function);
                    // renewState "11" posts an EventBus message asking the listener to close the
                    // expiry card dialog.
                    if (renewState.equals("11")) {
                        MessageEvent messageEvent = new MessageEvent("CLOSE_EXPIRYCARD_DIALOG");
                        EventBus.getDefault().post(messageEvent);
                    }

                    LogUtils.d(TAG, "------>returnHTML = " + returnURL);

                    Intent intent = null;

                    // forwardType "01" or "1" opens login. With handler "loginHandler" the login
                    // is opened for a result, so onActivityResult can afterwards call the page's
                    // loginHandler.
                    if (!TextUtils.isEmpty(forwardType)) {
                        switch (forwardType) {
                            case "01":
                            case "1":
                                // 登录再触发
                                intent = new Intent(activity, LoginActivity.class);
                                break;
                        }
                        if (intent != null) {
                            if (handlerValue != null && handlerValue.equals("loginHandler")) {
                                activity.startActivityForResult(intent, requestCode);
                            } else {
                                activity.startActivity(intent);
                            }
                        }
                    }

                    // returnHTML "0" closes the screen. For the listed callers, the raw bridge
                    // message is first set as the "data" extra with RESULT_OK. This list differs
                    // from the back button's list, which also includes LoungeDetailActivity.
                    if (returnURL.equals("0")) {
                        // 处理返回逻辑
                        if (from != null && (from.equals("DiningFastPayActivity") || from.equals("PurchaseSelectActivity")
                                || from.equals("CardAddVisitActivity") || from.equals("RegisterSuccessActivity")
                                || from.equals("LoginActivity") || from.equals("LoungeOrderDetailActivity")
                                || from.equals("MenuMeFragment") || from.equals("MenuCardsFragment")
                                || from.equals("LimousineReviewOrderActivity") || from.equals("MeetGreetReviewOrderActivity") || "return_result".equals(from))) {
                            Intent returnData = new Intent();
                            returnData.putExtra("data", data);
                            activity.setResult(RESULT_OK, returnData);
                        }
                        activity.finish();//关闭该页面
                        // After finish, type "loginAgain" broadcasts EVENT_LOGIN_AGAIN.
                        if ("loginAgain".equals(type) & type != null) {
                            MessageEvent messageEvent = new MessageEvent("EVENT_LOGIN_AGAIN");
                            EventBus.getDefault().post(messageEvent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void openPhoneCodeForResult(int codeType, CallBackFunction function) {
        // Opens the phone-code picker with request code 448. On RESULT_OK with a country, the item
        // becomes the data of a BaseResponseEntity, is serialized with fastjson and is sent to the
        // page's bridge callback. A cancel or a missing country leaves the callback unanswered.
        PhoneCodeActivity.launchWithType(this, 448, codeType, new ResultRequester.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == RESULT_OK && requestCode == 448) {
                    CountryListEntity.CountryItem countryItem = PhoneCodeActivity.getCountryFromIntent(data);
                    if (countryItem != null) {
                        BaseResponseEntity baseResponseEntity = new BaseResponseEntity();
                        baseResponseEntity.setData(countryItem);
                        String dataJson = JSON.toJSONString(baseResponseEntity);
                        LogUtils.d(TAG, "dataSendToWeb: " + dataJson);
                        function.onCallBack(dataJson);
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (webView != null) {
            // The WebView is handed to WebViewManager for destruction, and the reference is
            // cleared.
            WebViewManager.getInstance().destroyWebView(webView);
            webView = null;
        }
    }

    private void showError() {
        // Swaps the WebView for the error layout, which shows the translated unavailable message.
        webView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTextView.setText(MyApplication.translate("Gobal_alert_unavailable"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.d(TAG, "------>onActivityResult = " + intent);
        // Only the login opened by the bridge, with request code 1 and a successful result, is
        // reported to the page.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            //如果登录成功过后，通知JS的登录监听
            if (MyApplication.isLoggedIn()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", MyApplication.getUserInfo().getUserId());
                    jsonObject.put("sessionId", MyApplication.getUserInfo().getSessionId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // org.json's put drops a key whose value is null, so without a session id the page
                // is not called. Otherwise the page receives the JSON wrapped in parentheses, for
                // example ({"userId":"7","sessionId":"abc"}).
                if (jsonObject.has("sessionId")) {
                    webView.callHandler("loginHandler", "(" + jsonObject.toString() + ")", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            LogUtils.d("loginHandler", "onCallBack");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            // Back button order: a RegisterSuccessActivity caller with page history steps back;
            // the listed callers end with RESULT_CANCELED; then the page may allow closing; then
            // any history is walked back; otherwise the screen finishes.
            if (from != null && from.equals("RegisterSuccessActivity") && webView.canGoBack()) {
                webView.goBack();
            } else if ((from != null && from.equals("DiningFastPayActivity"))
                    || (from != null && from.equals("CardAddVisitActivity"))
                    || (from != null && from.equals("PurchaseSelectActivity"))
                    || (from != null && from.equals("RegisterSuccessActivity"))
                    || (from != null && from.equals("LoginActivity"))
                    || (from != null && from.equals("LoungeOrderDetailActivity"))
                    || (from != null && from.equals("MenuMeFragment"))
                    || (from != null && from.equals("MenuCardsFragment"))
                    || (from != null && from.equals("LoungeDetailActivity"))
                    || (from != null && from.equals("LimousineReviewOrderActivity"))
                    || (from != null && from.equals("MeetGreetReviewOrderActivity"))
                    || "return_result".equals(from)) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (jsInterface != null && jsInterface.canClose()) {
                finish();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key order: first, the page may allow closing; then page history is walked back;
            // then isClose false swallows the key. Otherwise the screen finishes and the base
            // class still handles the key.
            if (jsInterface != null && jsInterface.canClose()) {
                finish();
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            if (!isClose) {
                return true;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
