/*
 * Numbers the interstitial's states in order, from getting an ad through loaded and showing to
 * done.
 */
package com.bririvio.frasespicantes;

/**
 * States of the app's interstitial.
 */
public final class AdState {
    public static final int STATE_GETTING = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_SHOWING = 2;
    public static final int STATE_DONE = 3;

    private AdState() {
    }
}
