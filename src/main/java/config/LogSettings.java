package config;

/**
 * Log switches read at start-up.
 */
public final class LogSettings {

    /**
     * Whether LogUtils writes to logcat. GlobalApp also passes it to the libraries as their debug
     * flag.
     */
    public static final boolean LOGCAT_SHOW = true;

    private LogSettings() {
    }
}
