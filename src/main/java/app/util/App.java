package app.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running application for utility classes that have no context of their own.
 * AppUtils.init sets it once the application starts.
 */
public final class App {

    private static Application instance;

    private App() {
    }

    static void init(Context context) {
        // Any context of the app leads to the same Application instance.
        instance = (Application) context.getApplicationContext();
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
