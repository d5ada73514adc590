/*
 * Robolectric tests for the two HTML archive screens, each reached through AppStartTest's
 * navigation helpers, checking how each screen's WebView and its client behave. Each test loops
 * over LABELS so every check runs once per screen. The helpers derive a screen's asset root from
 * its class's simple name, and read the WebView, its client and the last loaded URL through
 * Robolectric shadows. The tests cover the first page shown, routing links to other apps and
 * screens, refresh and error handling, Back through history, and downloads.
 */
package com.bririvio.frasespicantes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test runs on both archive screens, opened from the app's navigation. */
@RunWith(RobolectricTestRunner.class)
public class HtmlArchiveTest {

    /**
     * Menu titles of the two archive screens, passed to AppStartTest.openScreen; each test repeats
     * its checks for both.
     */
    private static final String[] LABELS = {"Phrases", "More Phrases"};

    /**
     * Starts the app and picks the navigation item with this label, returning the screen that
     * opened.
     */
    static Activity open(String label) throws Exception {
        return AppStartTest.openScreen(AppStartTest.startApp(), label);
    }

    static String root(Activity screen) {
        return "file:///android_asset/" + screen.getClass().getSimpleName();
    }

    static WebView webView(Activity screen) {
        return screen.findViewById(R.id.webView1);
    }

    static WebViewClient client(Activity screen) {
        // The client the screen installed on its WebView, as recorded by the shadow; the tests
        // call its callbacks directly instead of loading real pages.
        return shadowOf(webView(screen)).getWebViewClient();
    }

    static String lastLoaded(Activity screen) {
        // The shadow records the URL of the most recent loadUrl call, whereas getUrl reads the
        // history entries the tests push.
        return shadowOf(webView(screen)).getLastLoadedUrl();
    }

    @Test
    public void opensItsContentOrTheAskedPageOrTheSavedState() throws Exception {
        for (String label : LABELS) {
            Activity screen = open(label);
            // With no page extra in the launching intent, the screen loads index.html from its
            // root.
            assertEquals(root(screen) + "/index.html", lastLoaded(screen));

            // An app link to the screen opens it on that page.
            String name = screen.getClass().getSimpleName();
            // Returning true means the client handled the link itself: it starts the screen named
            // by the host and passes the path as an extra, instead of letting the WebView load it.
            assertTrue(client(screen).shouldOverrideUrlLoading(webView(screen), "andromo://" + name + "/page2.html"));
            Intent link = shadowOf(screen).getNextStartedActivity();
            // The path keeps its leading slash, and the screen appends it to its root.
            assertEquals("/page2.html", link.getStringExtra("com.bririvio.frasespicantes.NAVIGATION_PAGE"));
            Activity onPage = Robolectric.buildActivity(screen.getClass(), link).setup().get();
            assertEquals(root(screen) + "/page2.html", lastLoaded(onPage));

            // Saved state is restored when no page is asked for.
            ActivityController<? extends Activity> first = Robolectric.buildActivity(screen.getClass()).setup();
            // The pushed entry makes getUrl report page2.html, so saveInstanceState has a page to
            // store.
            shadowOf(webView(first.get())).pushEntryToHistory(root(screen) + "/page2.html");
            Bundle saved = new Bundle();
            first.saveInstanceState(saved);
            // Set up with the saved bundle and no page extra, the new instance shows the stored
            // page.
            Activity restored = Robolectric.buildActivity(screen.getClass()).setup(saved).get();
            assertEquals(root(screen) + "/page2.html", webView(restored).getUrl());
        }
        // A path that climbs out of the screen's folder with ".." is not followed; the screen
        // falls back to index.html in its own root.
        Intent climbing = new Intent().putExtra("com.bririvio.frasespicantes.NAVIGATION_PAGE", "/../x.html");
        assertEquals("file:///android_asset/Html161452/index.html", lastLoaded(Robolectric.buildActivity(Html161452.class, climbing).setup().get()));
    }

    @Test
    public void linksOpenTheirAppsTheAppsScreensOrStayInTheWebView() throws Exception {
        // Each pair is a link and the intent action the client must start for it; the intent's
        // data is the link unchanged.
        String[][] links = {
                {"tel:+15555550100", Intent.ACTION_DIAL}, {"sms:123", Intent.ACTION_SENDTO}, {"smsto:123", Intent.ACTION_SENDTO},
                {"mailto:info@example.com", Intent.ACTION_VIEW}, {"geo:0,0?q=Madrid", Intent.ACTION_VIEW},
                {"market://details?id=x", Intent.ACTION_VIEW}, {"vnd.youtube:abc", Intent.ACTION_VIEW}};
        for (String label : LABELS) {
            Activity screen = open(label);
            WebViewClient client = client(screen);
            for (String[] link : links) {
                assertTrue(client.shouldOverrideUrlLoading(webView(screen), link[0]));
                Intent started = shadowOf(screen).getNextStartedActivity();
                assertEquals(link[1], started.getAction());
                assertEquals(link[0], started.getDataString());
            }
            assertTrue(client.shouldOverrideUrlLoading(webView(screen), "andromo://Html161453/page2.html"));
            assertEquals(Html161453.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(client.shouldOverrideUrlLoading(webView(screen), "andromo://NoSuchScreen/page2.html"));
            assertEquals("Failed to open andromo://NoSuchScreen/page2.html", ShadowToast.getTextOfLatestToast());

            // http links return false, so the WebView loads them itself, while an empty URL is
            // consumed and starts nothing.
            assertFalse(client.shouldOverrideUrlLoading(webView(screen), "http://example.com/"));
            assertTrue(client.shouldOverrideUrlLoading(webView(screen), ""));
            assertNull(shadowOf(screen).getNextStartedActivity());

            // With activity checking on, starting an intent that no installed app resolves throws,
            // so the client shows its fallback toasts instead; checking is turned off again before
            // the next screen.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            client.shouldOverrideUrlLoading(webView(screen), "tel:123");
            assertEquals("No dialer available", ShadowToast.getTextOfLatestToast());
            client.shouldOverrideUrlLoading(webView(screen), "mailto:a@example.com");
            assertEquals("No email clients configured", ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void refreshReloadsTheCurrentPageAndIsBusyWhileItLoads() throws Exception {
        for (String label : LABELS) {
            Activity screen = open(label);
            MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
            String page = root(screen) + "/page2.html";
            // onPageStarted disables refresh while the page loads, and onPageFinished enables it
            // again.
            client(screen).onPageStarted(webView(screen), page, null);
            assertFalse(refresh.isEnabled());
            client(screen).onPageFinished(webView(screen), page);
            assertTrue(refresh.isEnabled());

            // An error blanks the WebView with about:blank, but refresh reloads the failed page
            // rather than the blank one.
            client(screen).onReceivedError(webView(screen), WebViewClient.ERROR_HOST_LOOKUP, "failed", page);
            assertEquals("about:blank", lastLoaded(screen));
            screen.onOptionsItemSelected(refresh);
            assertEquals(page, lastLoaded(screen));
        }
    }

    @Test
    public void aFailedPageIsBlankedAndRetriedFromTheDialogWhileResumed() throws Exception {
        for (String label : LABELS) {
            // Cleared so that the latest dialog comes from this pass, not from the previous
            // screen.
            ShadowAlertDialog.reset();
            // A fresh instance of the screen's class under a controller, so the test can pause and
            // resume it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(open(label).getClass()).setup();
            Activity screen = controller.get();
            String page = root(screen) + "/index.html";
            client(screen).onPageStarted(webView(screen), page, null);

            // While paused, the failed page is still blanked, but no dialog appears.
            controller.pause();
            client(screen).onReceivedError(webView(screen), WebViewClient.ERROR_CONNECT, "failed", page);
            assertEquals("about:blank", lastLoaded(screen));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Once resumed, the same error raises the connection dialog, and its positive button
            // reloads the failed page.
            controller.resume();
            client(screen).onReceivedError(webView(screen), WebViewClient.ERROR_CONNECT, "failed", page);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Internet connection", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs whatever the click posted to the main looper before the load is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, lastLoaded(screen));
        }
    }

    @Test
    public void backWalksTheHistoryBeforeLeaving() throws Exception {
        for (String label : LABELS) {
            Activity screen = open(label);
            // The web engine's history: the first page, then the second.
            shadowOf(webView(screen)).pushEntryToHistory(root(screen) + "/index.html");
            shadowOf(webView(screen)).pushEntryToHistory(root(screen) + "/page2.html");
            // The first Back steps back to index.html and keeps the screen open; the second, with
            // no earlier entry, finishes it.
            back(screen);
            assertEquals(root(screen) + "/index.html", webView(screen).getUrl());
            assertFalse(screen.isFinishing());
            back(screen);
            assertTrue(screen.isFinishing());

            // After the render process dies, Back leaves the screen.
            Activity crashed = open(label);
            // Once the render process is reported gone, a single Back finishes the screen.
            client(crashed).onRenderProcessGone(webView(crashed), null);
            back(crashed);
            assertTrue(crashed.isFinishing());
        }
    }

    /**
     * Sends both halves of a key press, down then up, as a real Back key does.
     */
    static void back(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aDownloadGoesToAnAppForItsTypeElseOpensAsALink() throws Exception {
        String url = "http://example.com/phrases.pdf";
        for (String label : LABELS) {
            Activity screen = open(label);
            // The download listener first starts an intent typed with the download's mime type.
            shadowOf(webView(screen)).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
            Intent typed = shadowOf(screen).getNextStartedActivity();
            assertEquals("application/pdf", typed.getType());

            // Only a browser is installed: the typed intent finds no app, the link opens.
            AppStartTest.onlyABrowserIsInstalled();
            // With only a browser installed, no app matches the typed intent, so the listener
            // starts a plain view of the URL with no type.
            shadowOf(webView(screen)).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
            Intent link = shadowOf(screen).getNextStartedActivity();
            assertEquals(url, link.getDataString());
            assertNull(link.getType());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }
}
