package com.bririvio.frasespicantes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base class for an interstitial that receives a post_action
 * and runs it once the ad is done with or cannot be shown.
 */
public abstract class InterstitialHelperBase {

    private Runnable pendingAction;
    boolean ready = true;

    static AudioItem pendingAudioItem;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent without the expected action is ignored before extras are read.
            if ((intent == null) || (!"".equals(intent.getAction())))
                return;

            String atString = intent.getStringExtra("");
            // valueOf throws if the extra is missing or names no AudioEventType.
            AudioEvents.AudioEventType audioEventType = AudioEvents.AudioEventType.valueOf(atString);

            switch (audioEventType) {
                case Paused: {
                    // Only the first Paused event after awaitingAudioItem is set stores its item;
                    // clearing the flag makes later events leave it unchanged.
                    if (awaitingAudioItem) {
                        pendingAudioItem = intent.getParcelableExtra("");
                        awaitingAudioItem = false;
                    }
                    break;
                }
            }
        }
    }
    static AudioServiceReceiver audioReceiver;
    static LocalBroadcastManager localBroadcastManager;
    static boolean awaitingAudioItem;
    static Context appContext;

    /**
     * The subclass needs to request the interstitial load here
     */
    protected abstract void requestLoad();

    protected void onReset() {
    }

    protected abstract boolean isAdLoaded();
    protected abstract int getState();
    protected abstract boolean isShowing();
    protected abstract boolean canShowOn(Activity context);

    protected final void onAdFailed() {
        // Runs the action only when a show could be waiting on it; another load is requested
        // either way.
        if ((getState() == AdState.STATE_LOADED) || (getState() == AdState.STATE_SHOWING)) {
            runPendingAction();
        }
        AdLoader.load();
    }

    protected final void onAdDismissed() {
        if (getState() == AdState.STATE_SHOWING) {
            runPendingAction();
        }
        AdLoader.load();
    }

    /**
     * Clearing after running means a later failure or dismissal never runs the same action twice.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     *
     * @param post_action Action will be run once the ad is closed, or if ad is not ready for whatever reason.
     * @return Whether or not the ad was able to be shown, regardless of the post_action
     */
    public final boolean show(Runnable post_action) {
        // A new show replaces any action not yet run; the earlier one is dropped unrun.
        pendingAction = post_action;
        // While still loading, the action runs at once instead of waiting for the ad.
        if (getState() == AdState.STATE_GETTING) {
            runPendingAction();
            AdLoader.load();
        }
        boolean willShow = tryShow();
        // If nothing is shown or the state is done, the action runs now; otherwise it waits for
        // onAdDismissed or onAdFailed.
        if ((!willShow) || (getState() == AdState.STATE_DONE)) {
            runPendingAction();
            AdLoader.load();
        }
        return willShow;
    }

    protected abstract boolean tryShow();
}
