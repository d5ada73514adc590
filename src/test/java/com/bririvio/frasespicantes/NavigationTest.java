/*
 * Robolectric tests for the navigation menu that the app's screens share, its store link, the
 * ad-consent check, and how the interstitial holds and runs actions. Navigation items are found by
 * NAVIGATION_GROUP and chosen by position, which assumes they are the last items of the options
 * menu, in LABELS order. Tests that put a Scripted interstitial into the static
 * AdLoader.interstitial rely on the @After method to restore a NoAdInterstitial for later tests.
 * Scripted's counters and settable state let the tests trace when InterstitialHelperBase asks for
 * a load, tries a show and runs the action it holds.
 */
package com.bririvio.frasespicantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Navigation titles in menu order; choose depends on this order.
     */
    private static final List<String> LABELS = Arrays.asList("Photos", "Phrases", "More Phrases", "Rate this app");
    private static final String MARKET = "market://details?id=com.bririvio.frasespicantes";

    @After
    public void restoreTheAppsInterstitial() {
        // AdLoader.interstitial is static, so a Scripted one left in place would carry over into
        // later tests.
        AdLoader.interstitial = new NoAdInterstitial();
    }

    /**
     * Collects only the titles in NAVIGATION_GROUP, so the screen's other options items are
     * skipped.
     */
    static List<String> navigation(Activity screen) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == AndromoActivity.NAVIGATION_GROUP) {
                labels.add(menu.getItem(i).getTitle().toString());
            }
        }
        return labels;
    }

    static void choose(Activity screen, String label) {
        Menu menu = shadowOf(screen).getOptionsMenu();
        // The index is the menu size minus four, plus the label's position; for a six-item menu,
        // "Phrases" is 6 - 4 + 1 = 3.
        screen.onOptionsItemSelected(menu.getItem(menu.size() - LABELS.size() + LABELS.indexOf(label)));
    }

    @Test
    public void everyScreenListsTheAppsScreensAndOpensTheChosenOneBehindTheInterstitial() throws Exception {
        // Scripted starts in STATE_DONE with willShow false, so every show runs its navigation at
        // once.
        Scripted interstitial = new Scripted();
        AdLoader.interstitial = interstitial;
        Activity gallery = AppStartTest.startApp();
        assertEquals(LABELS, navigation(gallery));
        Activity[] screens = {
                AppStartTest.openScreen(gallery, "Phrases"), AppStartTest.openScreen(gallery, "More Phrases"),
                AppStartTest.openScreen(gallery, "Photos")};
        assertEquals(Arrays.asList(Html161452.class, Html161453.class, Gallery227386.class),
                Arrays.asList(screens[0].getClass(), screens[1].getClass(), screens[2].getClass()));
        // Each of the three navigations tried to show the interstitial once.
        assertEquals(3, interstitial.shows);
        for (Activity screen : screens) {
            assertEquals(LABELS, navigation(screen));
            // No ad network is named: no ad is set up and the ad layout stays empty and hidden.
            LinearLayout ads = screen.findViewById(R.id.contentAdLayout);
            assertEquals(0, ads.getChildCount());
            assertEquals(View.GONE, ads.getVisibility());
        }
        // Each show asked for the next ad; setupAds, which asks too, was never called.
        assertEquals(3, interstitial.loads);

        choose(screens[0], "Rate this app");
        Intent market = shadowOf(screens[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
        // The newest log line under Analytics.TAG carries the store link, so choosing the item
        // recorded an event.
        assertTrue(ShadowLog.getLogsForTag(Analytics.TAG).get(ShadowLog.getLogsForTag(Analytics.TAG).size() - 1).msg.contains(MARKET));
    }

    @Test
    public void storeLinkFallsBackToTheWebAndFollowsTheDevice() throws Exception {
        Activity gallery = AppStartTest.startApp();
        // With only a browser installed, the market: link has no handler, and the web store URL
        // opens instead.
        AppStartTest.onlyABrowserIsInstalled();
        choose(gallery, "Rate this app");
        assertEquals("http://play.google.com/store/apps/details?id=com.bririvio.frasespicantes",
                shadowOf(gallery).getNextStartedActivity().getDataString());

        // An Amazon device needs an ASIN, which this store link lacks.
        ShadowBuild.setManufacturer("Amazon");
        choose(gallery, "Rate this app");
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
        // getAmazonAsin reads the asin query parameter, B00TEST here.
        assertEquals("B00TEST", IntentUtils.getAmazonAsin("details?id=x&asin=B00TEST"));

        // A BlackBerry needs a content id: without one nothing opens.
        ShadowBuild.setManufacturer("BlackBerry");
        ShadowToast.reset();
        choose(gallery, "Rate this app");
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        // getBlackBerryUri builds an appworld content URI from the bbid parameter, 42 here.
        assertEquals("appworld://content/42", IntentUtils.getBlackBerryUri(gallery, "details?id=x&bbid=42"));
    }

    @Test
    public void adsOnlyWhereANetworkIsNamed() {
        // Both "none" and the empty string turn ads off; a named network turns them on.
        assertFalse(AndromoActivity.AdConsent.isEnabled(RuntimeEnvironment.getApplication(), "none"));
        assertFalse(AndromoActivity.AdConsent.isEnabled(RuntimeEnvironment.getApplication(), ""));
        assertTrue(AndromoActivity.AdConsent.isEnabled(RuntimeEnvironment.getApplication(), "admob"));
    }

    @Test
    public void anActionRunsOnceWhenTheAdIsDoneWith() {
        Scripted ad = new Scripted();
        AdLoader.interstitial = ad;
        List<String> ran = new ArrayList<>();

        // Nothing to show: the action runs at once, and the next ad is asked for.
        ad.show(() -> ran.add("now"));
        assertEquals(Arrays.asList("now"), ran);
        assertEquals(1, ad.loads);

        // A shown ad holds the action until it is dismissed; a newer show replaces it.
        ad.state = AdState.STATE_LOADED;
        ad.willShow = true;
        // The second show replaces the action held by the first, so "dropped" never runs.
        ad.show(() -> ran.add("dropped"));
        ad.show(() -> ran.add("shown"));
        ad.onAdFailed();
        assertEquals(Arrays.asList("now"), ran.subList(0, 1));
        ad.state = AdState.STATE_SHOWING;
        ad.onAdDismissed();
        // After both dismissals, "shown" appears just once: the held action runs a single time.
        ad.onAdDismissed();
        assertEquals(Arrays.asList("now", "shown"), ran);

        // A failure or dismissal outside loaded or showing runs nothing.
        ad.show(() -> ran.add("late"));
        ad.state = AdState.STATE_GETTING;
        ad.onAdFailed();
        ad.onAdDismissed();
        assertEquals(Arrays.asList("now", "shown"), ran);

        // While still getting an ad, a show runs its action at once.
        ad.show(() -> ran.add("getting"));
        assertEquals(Arrays.asList("now", "shown", "getting"), ran);
    }

    /** An interstitial whose state the test sets. */
    static final class Scripted extends InterstitialHelperBase {
        /**
         * state drives isAdLoaded, getState and isShowing together, and willShow answers both
         * canShowOn and tryShow.
         */
        int state = AdState.STATE_DONE;
        boolean willShow;
        /**
         * shows counts tryShow calls and loads counts requestLoad calls, for the tests to assert
         * on.
         */
        int shows;
        int loads;

        @Override
        protected void requestLoad() {
            loads++;
        }

        @Override
        protected boolean isAdLoaded() {
            return state == AdState.STATE_LOADED;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isShowing() {
            return state == AdState.STATE_SHOWING;
        }

        @Override
        protected boolean canShowOn(Activity context) {
            return willShow;
        }

        @Override
        protected boolean tryShow() {
            shows++;
            return willShow;
        }
    }
}
