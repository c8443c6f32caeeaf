package app.util;

import android.net.Uri;

import java.util.regex.Matcher;

public class StringUtils {

    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        int length = text.length();
        for (int i = 0; i < length; ++i) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The environment a server address points at, from the first part of its host: "api-dev.…"
     * gives "dev", "api-preprod.…" gives "pre", "api.…" gives "rel". Any other host is a custom
     * environment and gives the host itself; an address without host gives "".
     */
    public static String getEnvCode(String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        if (host == null) {
            return "";
        }
        String label = host.split("\\.")[0];
        if (label.endsWith("-dev")) {
            return "dev";
        }
        if (label.endsWith("-preprod") || label.endsWith("-pre")) {
            return "pre";
        }
        return "api".equals(label) ? "rel" : host;
    }

    /**
     * replace is a regex pattern, while replaceWith is quoted, so "$" and "\" in it stay literal.
     * A null source gives null; a null replacement leaves the source unchanged.
     */
    public static String replaceFirstSafe(String originalString, String replace, String replaceWith) {
        if (originalString == null) {
            return null;
        }
        if (replaceWith == null) {
            return originalString;
        }
        return originalString.replaceFirst(replace, Matcher.quoteReplacement(replaceWith));
    }

    public static String replaceOccurrence(String src, String oldStr, String newStr,
            boolean isFirstMatch) {
        if (isFirstMatch) {
            return replaceFirstSafe(src, oldStr, newStr);
        } else {
            // Last-match branch: a source without oldStr is returned unchanged.
            int i = src.lastIndexOf(oldStr);
            if (i == -1) {
                return src;
            }

            StringBuilder builder = new StringBuilder(src);
            if (newStr != null) {
                builder.replace(i, i + oldStr.length(), newStr);
            }
            return builder.toString();
        }
    }
}
