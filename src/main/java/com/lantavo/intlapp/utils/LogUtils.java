package com.lantavo.intlapp.utils;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

import config.LogSettings;

/**
 * Static logcat facade. Every method takes a message and optional arguments: a message holding
 * "%" is a String.format pattern for them, otherwise the message is the tag and the arguments are
 * the text, as in d(TAG, "text"). Without an explicit tag the calling class's simple name is used.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void debug(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void log(String msg, Object... args) {
        print(Log.DEBUG, msg, args);
    }

    public static void i(String msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void info(String msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void logInfo(String msg, Object... args) {
        print(Log.INFO, msg, args);
    }

    public static void warn(String msg, Object... args) {
        print(Log.WARN, msg, args);
    }

    public static void warning(String msg, Object... args) {
        print(Log.WARN, msg, args);
    }

    public static void e(String msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    public static void error(String msg, Object... args) {
        print(Log.ERROR, msg, args);
    }

    public static void verbose(String msg, Object... args) {
        print(Log.VERBOSE, msg, args);
    }

    public static void trace(String msg, Object... args) {
        print(Log.VERBOSE, msg, args);
    }

    private static void print(int priority, String msg, Object... args) {
        if (!LogSettings.LOGCAT_SHOW) {
            return;
        }
        String tag = null;
        String text;
        if (args == null || args.length == 0) {
            text = String.valueOf(msg);
        } else if (msg != null && msg.contains("%")) {
            try {
                text = String.format(Locale.ROOT, msg, args);
            } catch (IllegalFormatException e) {
                text = msg + " " + join(args);
            }
        } else {
            tag = msg;
            text = join(args);
        }
        if (tag == null) {
            tag = callerTag();
        }
        Log.println(priority, tag, text);
    }

    private static String join(Object[] args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(arg);
        }
        return builder.toString();
    }

    /**
     * The simple name of the first class on the stack outside this one, e.g. "SplashActivity".
     */
    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(LogUtils.class.getName())) {
                int dot = className.lastIndexOf('.');
                String simple = className.substring(dot + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "LogUtils";
    }
}
