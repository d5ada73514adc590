package com.bririvio.frasespicantes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout and title, reports the screen to analytics, sets up
 * ads where a network is named, and lists the app's screens in the options menu.
 */
public abstract class AndromoActivity extends Activity {

    /** Menu group of the navigation entries; item ids are their indexes in getActivityClassNames(). */
    static final int NAVIGATION_GROUP = 1000;

    /**
     * Decides whether ads are shown for a network.
     */
    public static class AdConsent {
        /** Ads only where a network is named; "none" names none. */
        public static boolean isEnabled(Context context, String network) {
            return network != null && network.length() > 0 && !"none".equals(network);
        }
    }

    protected abstract boolean isDrawerEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean isAdEnabled();

    protected abstract void setLayout();

    /** Asks the app's interstitial to load; screens add their banner. */
    public void setupAds() {
        AdLoader.load();
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        setTitle(getActivityTitle());
        if (isAdEnabled()) {
            setupAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackEvent("Screen", "View", getScreenName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isDrawerEnabled()) {
            String[] labels = getResources().getStringArray(R.array.activity_000_titles);
            String[] classNames = getActivityClassNames();
            for (int i = 0; i < classNames.length; i++) {
                menu.add(NAVIGATION_GROUP, i, i, labels[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() != NAVIGATION_GROUP) {
            return super.onOptionsItemSelected(item);
        }
        try {
            Class<?> klass = Class.forName(getActivityClassNames()[item.getItemId()]);
            if (Activity.class.isAssignableFrom(klass)) {
                ActivityLauncher.launch(this, new Intent(this, klass));
            } else {
                klass.getMethod("runIntent", Context.class).invoke(klass.newInstance(), this);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return true;
    }
}
