package com.bririvio.frasespicantes;

import android.util.Log;

/**
 * Stand-in for the analytics service, which the app has no package for: each event is written
 * to the Android log.
 */
public final class Analytics {

    static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }
}
