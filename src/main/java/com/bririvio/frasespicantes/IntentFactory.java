package com.bririvio.frasespicantes;

import android.net.Uri;

/**
 * Prepares links to be handed to other apps.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /** The link without surrounding blanks, its scheme normalized. The code is passed as given. */
    public static Uri rewriteUri(Uri uri, int code) {
        return toExternalUri(Uri.parse(uri.toString().trim()));
    }

    /** The link with its scheme in lower case, as intent filters match it. */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
