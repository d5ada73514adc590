package com.bririvio.frasespicantes;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial. The app names no ad network (every screen passes
 * "none"), so there is never an ad: nothing loads, nothing shows, and show() runs its post_action
 * at once.
 */
public class NoAdInterstitial extends InterstitialHelperBase {

    @Override
    protected void requestLoad() {
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected int getState() {
        return AdState.STATE_DONE;
    }

    @Override
    protected boolean isShowing() {
        return false;
    }

    @Override
    protected boolean canShowOn(Activity context) {
        return false;
    }

    @Override
    protected boolean tryShow() {
        return false;
    }
}
