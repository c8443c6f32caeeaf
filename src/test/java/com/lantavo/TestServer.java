package com.lantavo;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import app.network.ApiHostInterceptor;
import com.example.dpnetword.callback.HttpCallBack;
import com.example.dpnetword.entity.BaseResponseEntity;
import com.lantavo.global.net.entity.ErrorEntity;
import com.lantavo.global.net.entity.UserInfo;
import com.lantavo.global.utils.LoginUtils;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.Store;
import stubs.server.StubServer;

/** Starts the stand-in backend once (free port) and points the app's setting at it. */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            server = new StubServer(Store.load()).start(0);
        }
        System.setProperty(ApiHostInterceptor.BASE_PROPERTY, server.base());
        return server;
    }

    /** Until closed, the path is answered by the route made from the server's own one. */
    static AutoCloseable answer(String path, UnaryOperator<StubServer.Route> route) throws IOException {
        Map<String, StubServer.Route> routes = ReflectionHelpers.getField(start(), "routes");
        StubServer.Route own = routes.get(path);
        routes.put(path, route.apply(own));
        return () -> routes.put(path, own);
    }

    /** The device is online, and the app's setting points at the stand-in backend. */
    static void startOnline() throws IOException {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        start();
    }

    /** Logs in through the app's own LoginUtils (as the login screen does) and waits for the answer. */
    static void login(String email, String password) throws Exception {
        start();
        AtomicReference<String> answer = new AtomicReference<>();
        LoginUtils.INSTANCE.loginWithStandard(email, password,
                HttpCallBack.Builder.of(RuntimeEnvironment.getApplication()).setShowDialog(false),
                new LoginUtils.LoginCallback() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        answer.set("ok");
                    }

                    @Override
                    public void onFailure(ErrorEntity error, BaseResponseEntity<UserInfo> response) {
                        answer.set("login failed: " + (error == null ? null : error.getErrMsg()));
                    }
                });
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        if (!"ok".equals(answer.get())) {
            throw new AssertionError(answer.get() == null ? "login timed out" : answer.get());
        }
    }

    private TestServer() {
    }
}
