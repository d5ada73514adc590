package com.bririvio.frasespicantes;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Loads the banner into a screen's ad layout and the app's interstitial.
 */
public final class AdLoader {

    /** The app's interstitial; no ad network is named, so it is the stand-in that never has an ad. */
    static InterstitialHelperBase interstitial = new NoAdInterstitial();

    private AdLoader() {
    }

    static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, AdConfig.AdSize.STANDARD);
    }

    /** With no ad network the ad layout stays empty and hidden. */
    public static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.AdSize size) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    /** Asks the app's interstitial to load its next ad. */
    public static void load() {
        interstitial.requestLoad();
    }
}
