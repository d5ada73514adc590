package com.bririvio.frasespicantes;

import android.app.Activity;
import android.widget.Toast;

/**
 * What the device offers for setting a photo.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** BlackBerry's Android runtime has no set-as chooser. */
    public static boolean supportsSetPictureAs() {
        return !IntentUtils.isBlackBerry();
    }

    /** On a BlackBerry a message replaces the wallpaper that the app can't set there. */
    public static boolean hasFallbackMessage() {
        return IntentUtils.isBlackBerry();
    }

    public static void showFallbackMessage(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
