package com.lantavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.MainScreen;
import airport.nearby.FormUiHelper;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lantavo.en.activity.R;
import com.lantavo.global.activity.common.MainActivity;
import com.lantavo.global.activity.common.WebViewActivity;
import com.lantavo.global.net.entity.ActionEntity;
import com.lantavo.global.service.FcmMessagingService;
import com.lantavo.global.utils.LoginUtils;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import stubs.server.Store;

/** Auto-logout, push notifications, in-app web actions and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GlobalServicesTest {

    private Store store;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
        store = TestServer.start().store;
    }

    /** 14 minutes in the background keep the session; more than 15 end it and open the login. */
    @Test
    public void idleInBackgroundLogsOut() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        main.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        main.restart().resume();
        assertTrue(LoginUtils.isLogin());
        assertNull(shadowOf(app).getNextStartedActivity());

        main.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        main.restart().resume();
        assertFalse(LoginUtils.isLogin());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals("session_expired", next.getStringExtra("from"));
    }

    /** A pushed message shows a notification; tapping it opens the main screen with its link. */
    @Test
    public void pushNotificationOpensMainWithItsLink() throws Exception {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "0:1700000000%push-1")
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Your lounge is open")
                .putExtra("gcm.n.body", "Show your card at the desk.")
                .putExtra("link", "membership");
        Robolectric.buildService(FcmMessagingService.class, message).create().startCommand(0, 1);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your lounge is open", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Activity screen = Robolectric.buildActivity(MainScreen.class, tap).setup().get();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("membership", next.getStringExtra("intent_action_type"));
    }

    /** A new FCM token reaches the server, tied to the signed-in user. */
    @Test
    public void newPushTokenIsUploaded() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1");
        Robolectric.buildService(FcmMessagingService.class, token).create().startCommand(0, 1);

        JSONObject row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (store) {
                row = store.find("pushTokens", "token", "fcm-token-1");
            }
        }
        assertNotNull(row);
        assertEquals(store.find("users", "email", "alice@example.com").getString("userId"), row.getString("userId"));
    }

    /** A web banner opens the page in-app; the page's bridge request gets the user's data, then closes it. */
    @Test
    public void webActionOpensPageAndBridgeAnswers() throws Exception {
        WebViewActivity page = openWebBanner();
        BridgeWebView web = webView(page);
        pageSends(web, "{\"hideHead\":\"0\"}", "js_1");
        String answer = shadowOf((WebView) web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("js_1") && answer.contains(LoginUtils.INSTANCE.getToken()));
        pageSends(web, "{\"hideHead\":\"1\"}", "js_3");
        assertEquals(View.GONE, page.findViewById(R.id.constraint_title).getVisibility());

        pageSends(web, "{\"returnHTML\":\"0\"}", "");
        assertTrue(page.isFinishing());
    }

    /** A page of another origin, reached from the banner's page, gets no user data. */
    @Test
    public void bridgeGivesNoUserDataToOtherOrigins() throws Exception {
        BridgeWebView web = webView(openWebBanner());
        web.loadUrl("http://localhost:9/elsewhere.html");
        pageSends(web, "{\"hideHead\":\"0\"}", "js_2");
        assertFalse(String.valueOf(shadowOf((WebView) web).getLastEvaluatedJavascript()).contains("js_2"));
    }

    /** Signs in, follows the home banner's web action and lets the page load. */
    private WebViewActivity openWebBanner() throws Exception {
        TestServer.login("alice@example.com", "Lounge#2024");
        String url = TestServer.start().base() + "/static/home/welcome.html";
        ActionEntity action = JSON.parseObject(
                "{\"type\":\"web\",\"param\":{\"linkType\":\"internal\",\"url\":\"" + url + "\"}}", ActionEntity.class);
        FormUiHelper.INSTANCE.handleAction(app, action);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        BridgeWebView web = webView(page);
        assertEquals(url, shadowOf((WebView) web).getLastLoadedUrl());
        shadowOf((WebView) web).getWebViewClient().onPageFinished(web, url);
        return page;
    }

    private static BridgeWebView webView(WebViewActivity page) {
        return (BridgeWebView) ((ViewGroup) page.findViewById(R.id.fl_webview)).getChildAt(0);
    }

    /** What the page's WebViewJavascriptBridge.send does: a call on the bridge's JavaScript interface. */
    private static void pageSends(BridgeWebView web, String data, String callbackId) throws Exception {
        Object port = shadowOf((WebView) web).getJavascriptInterface("__lzyzsdBridge");
        Method send = port.getClass().getMethod("send", String.class, String.class);
        send.setAccessible(true);
        send.invoke(port, data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
