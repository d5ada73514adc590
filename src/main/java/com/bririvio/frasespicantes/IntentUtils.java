package com.bririvio.frasespicantes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Opens links in other apps and in the app's own screens, and tells devices apart.
 */
public final class IntentUtils {

    static final String NAVIGATION_PAGE = "com.bririvio.frasespicantes.NAVIGATION_PAGE";

    private IntentUtils() {
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBlackBerry() {
        return "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER) || "RIM".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Amazon's devices give apps no wallpaper to set. */
    public static boolean isWallpaperDisabled() {
        return isAmazonDevice();
    }

    /** Views the URL in another app; throws ActivityNotFoundException when none takes it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Views the URI, else the fallback URL, else says that no app can open it. */
    public static void openUri(Context context, String uri, String fallbackUrl) {
        try {
            openUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(context, fallbackUrl);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The ASIN that a store sublink carries in its "asin" parameter, or "". */
    public static String getAmazonAsin(String sublink) {
        String asin = Uri.parse("market://" + sublink).getQueryParameter("asin");
        return asin == null ? "" : asin;
    }

    /** The BlackBerry World link for the content id that a store sublink carries in "bbid", or null. */
    public static String getBlackBerryUri(Context context, String sublink) {
        String id = Uri.parse("market://" + sublink).getQueryParameter("bbid");
        return id == null || id.length() == 0 ? null : "appworld://content/" + id;
    }

    /** SMS links are sent to; others are viewed. */
    public static Intent createIntent(Uri uri, String scheme) {
        if ("sms".equals(scheme) || "smsto".equals(scheme)) {
            return new Intent(Intent.ACTION_SENDTO, uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens an app link andromo://&lt;ScreenClass&gt;/&lt;page&gt; on that screen and page; false when the
     * app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        Class<?> klass;
        try {
            klass = Class.forName(IntentUtils.class.getPackage().getName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (!Activity.class.isAssignableFrom(klass)) {
            return false;
        }
        Intent intent = new Intent(activity, klass);
        intent.putExtra(NAVIGATION_PAGE, uri.getPath());
        ActivityLauncher.launch(activity, intent);
        return true;
    }
}
