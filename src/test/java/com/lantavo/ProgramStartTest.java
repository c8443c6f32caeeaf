package com.lantavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lantavo.en.activity.R;
import com.lantavo.global.GlobalApp;
import com.lantavo.global.activity.common.AppVersionUpdateActivity;
import com.lantavo.global.activity.common.SplashActivity;
import com.lantavo.global.activity.common.WelcomeActivity;
import com.lantavo.global.db.DpDatabase;
import language.LanguageManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubs.server.HomeApi;
import stubs.server.Store;

/**
 * Starts a program as a device would: the application of the manifest, its launcher activity, and
 * the screen the launcher routes to, against the stand-in backend. Prints that screen's visible
 * texts and saves a screenshot under target/screenshots. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStartTest {

    /** The device is online, and the app's setting points at the stand-in backend. */
    @Before
    public void startServer() throws Exception {
        TestServer.startOnline();
    }

    /** The first start prefetches country codes and airports, then offers the choices. */
    @Test
    public void globalFirstStartLandsOnWelcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GlobalApp);
        Activity landed = route(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(WelcomeActivity.class, landed.getClass());
        List<String> texts = show(landed, "global");
        assertTrue(texts.toString(), texts.size() >= 3);
        // Only the global screen's views: no landing pages or back arrow of the en Welcome.
        assertNull(landed.findViewById(R.id.landing_page));
        assertNull(landed.findViewById(R.id.btn_back));

        String lang = LanguageManager.getSelectedLanguage();
        Callable<Integer> countries = () -> DpDatabase.countryDao().getCountryCodes(lang).size();
        for (int i = 0; i < 100 && offMain(countries) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(offMain(countries) > 1);
        assertTrue(offMain(() -> DpDatabase.airportDao().queryAirports(lang, 100).size()) > 1);
    }

    /** When the server asks for an update, the update screen opens over the landing screen. */
    @Test
    public void forcedUpdateOpensUpdateScreen() throws Exception {
        Store store = TestServer.start().store;
        HomeApi.setMinVersionCode(store, "android", Integer.MAX_VALUE);
        try {
            Activity landed = route(Robolectric.buildActivity(SplashActivity.class).setup().get());
            assertEquals(AppVersionUpdateActivity.class, route(landed).getClass());
        } finally {
            HomeApi.setMinVersionCode(store, "android", 0);
        }
    }

    /** Room refuses the main thread. */
    static <T> T offMain(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    /** Waits for the launcher's start-up work and starts the activity it routes to. */
    static Activity route(Activity launcher) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(launcher.getClass().getSimpleName() + " routed nowhere", next);
        Class<? extends Activity> target =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity landed = Robolectric.buildActivity(target, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return landed;
    }

    /** Prints the visible texts of the screen and saves its screenshot; returns the texts. */
    static List<String> show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + activity.getClass().getName() + " shows: " + texts);
        File dir = new File(System.getProperty("screenshotDir", "target/screenshots"));
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + name + "] screenshot: " + png.getAbsolutePath());
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
