package com.bririvio.frasespicantes;

import android.content.Context;

/**
 * Reads the app's configuration from its manifest.
 */
public final class ConfigLoader {

    private ConfigLoader() {
    }

    /** The theme resource that the manifest gives the app. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
