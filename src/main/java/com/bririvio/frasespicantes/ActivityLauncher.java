package com.bririvio.frasespicantes;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens behind its interstitial.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /** Starts the intent as the post_action of the app's interstitial. */
    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
