package com.bririvio.frasespicantes;

import android.net.Uri;

/**
 * Tells links apart and describes them.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** A link to one of the app's own screens. */
    public static boolean isAppScheme(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /** A page that the WebView loads itself. */
    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }

    /** The link as a person reads it. */
    public static String getDisplayText(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** The display text without its web scheme and trailing slash. */
    public static String formatDisplayText(String text) {
        String formatted = text.replaceFirst("^https?://", "");
        return formatted.endsWith("/") ? formatted.substring(0, formatted.length() - 1) : formatted;
    }

    /** A tel: link with its number decoded, as the dialer shows it. */
    public static Uri getTelUri(Uri uri) {
        return Uri.parse("tel:" + uri.getSchemeSpecificPart());
    }
}
