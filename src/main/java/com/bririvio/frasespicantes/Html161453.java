/*
 * Hosts one WebView screen that loads a bundled asset page named by an intent extra, a restored
 * state or a configured start URL, and sends links out to other apps by scheme.
 * NavigationWebViewClient decides for each link whether the WebView loads it, keeping the last
 * dispatched link in lastUrl so a blank page can replay it; it records reloadUrl on each page
 * start, which the refresh item and the connection-error dialog reuse. ChromeClient answers
 * geolocation prompts, parking the callback in pendingGeoCallback and pendingGeoOrigin until
 * onRequestPermissionsResult completes it under request code 1. Lifecycle callbacks pause and
 * resume the WebView and cookie syncing, and the resumed flag keeps the error dialog from opening
 * while the screen is in the background.
 */
package com.bririvio.frasespicantes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html161453 extends AndromoActivity {

    /**
     * Both are requested together under code 1, and onRequestPermissionsResult grants location
     * only when every entry comes back granted.
     */
    private static String[] locationPermissions = new String[] {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Static, so every instance of this screen shares it; isAdEnabled queries it with "none".
     */
    private static AndromoActivity.AdConsent adConsent = new AndromoActivity.AdConsent();

    /**
     * -1 means not yet loaded; onCreate fills it from ConfigLoader at most once per instance.
     */
    int themeResId = -1;

    /**
     * Holds the page's geolocation callback from the start of a runtime permission request until
     * its result arrives; it is set together with pendingGeoOrigin and cleared together with it in
     * onRequestPermissionsResult.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    WebView webView;
    /**
     * URL of the latest page start other than "about:blank"; refresh and Retry load it, and
     * handleLoadError compares failing URLs against it so that only a failure of the current page
     * shows the dialog.
     */
    private String reloadUrl;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    private int pendingIndex = -1;
    /**
     * Set only here; when true, handleUrl sends non-web links to the external-open path and sms
     * and smsto skip their special handler.
     */
    private boolean openExternally = false;
    /**
     * True from onPageStarted until onPageFinished; onCreateOptionsMenu checks it because the menu
     * can be built after a load has started.
     */
    private boolean pageLoading = false;
    MenuItem refreshItem;

    /**
     * While false, the WebView setting in onCreate stays off and every geolocation prompt is
     * denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
     */
    private boolean zoomEnabled = true;

    final class ChromeClient extends WebChromeClient {

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Doubles the estimate; a 5 MB estimated size yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The app must hold the runtime permission before the page is allowed location, and
            // both fine and coarse are checked.
            if (geolocationEnabled) {
                // first ensure permissions
                if (ContextCompat.checkSelfPermission(Html161453.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Html161453.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // retain is false, so the grant is not remembered and the origin is asked
                    // again next time.
                    callback.invoke(origin, true, false);
                } else {
                    // Saved before any request so the later permission result or a dialog button
                    // can answer the page.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;
                    // When the system asks for a rationale, a dialog explains first: OK goes on to
                    // the system request, Cancel or dismissing the dialog denies the page.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html161453.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Html161453.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String prompt = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The result comes back through onRequestPermissionsResult
                                        // with the same code 1.
                                        ActivityCompat.requestPermissions(Html161453.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };
                        new AlertDialog.Builder(Html161453.this)
                                .setMessage(prompt)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        // No rationale needed, so the system request starts straight away.
                        ActivityCompat.requestPermissions(Html161453.this, locationPermissions, 1);
                    }
                }
            } else {
                // Geolocation is off: deny the origin without retaining the answer.
                callback.invoke(origin, false, false);
            }
        }

    }

    /**
     * Returning true from shouldOverrideUrlLoading means the WebView must not load the URL itself;
     * false lets it load.
     */
    final class NavigationWebViewClient extends WebViewClient {

        /**
         * Last URL dispatched or loaded, starting empty; a navigation to "about:blank" replays it.
         */
        String lastUrl = "";

        /**
         * Starts an activity for the action and URI and returns true; on any exception it shows
         * messageId as a toast unless it is 0 and returns false. lastUrl is set before the
         * attempt, so it records the URI even when no app handles it.
         */
        private boolean launchIntent(String intentAction, Uri intentUri, int messageId) {
            lastUrl = intentUri.toString();
            try {
                Intent intent = new Intent(intentAction, intentUri);
                startActivity(intent);
                return true;
            } catch (Exception ex) {
                if (messageId != 0) {
                    Toast
                            .makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT)
                            .show();
                }
                return false;
            }
        }

        /**
         * Same contract as launchIntent, but the intent comes from IntentUtils.createIntent and a
         * failure always shows the no-app toast.
         */
        private boolean launchExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();

            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast
                        .makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }

        /**
         * Checks run in a fixed order: app-scheme links, then the fixed scheme handlers, then the
         * external-open mode, then the webkit asset and blank-page cases, then plain loading. It
         * returns false only for web links in external mode, the webkit asset URL and the final
         * default; every other branch consumes the link.
         */
        private boolean handleUrl(WebView view, Uri uri) {

            String scheme = uri.getScheme();
            String url = uri.toString();

            // App-scheme links are consumed even when opening fails; the toast names the link by
            // UriUtils.getDisplayText.
            if (UriUtils.isAppScheme(uri)) {
                if (!IntentUtils.openAppLink(Html161453.this, uri)) {
                    Toast
                            .makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT)
                            .show();
                }
                lastUrl = uri.toString();
                return true;
            }

            // special link handlers that bypass external launch option
            if ("tel".equals(scheme)) {
                // tel ignores openExternally; the number goes through UriUtils.getTelUri and
                // IntentFactory.rewriteUri and opens with ACTION_DIAL, which fills in the dialer
                // rather than placing a call.
                launchIntent(Intent.ACTION_DIAL, IntentFactory.rewriteUri(UriUtils.getTelUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            // Handled here only while openExternally is false; otherwise sms and smsto fall
            // through to the external-open path.
            if (!openExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchExternalIntent(IntentFactory.rewriteUri(uri, 5432), scheme);
                return true;
            }
            // The mailto, geo, market and vnd.youtube cases each view the rewritten URI and differ
            // only in the toast shown when no app responds; launchIntent's result is ignored
            // because the link is consumed either way.
            if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            if (openExternally) {
                // sanitize URI first and then try external launch

                String sanitizedUrl = null;
                Uri sanitizedUri = null;
                boolean sanitized;
                // Web URIs stay in the WebView; other URIs are converted by
                // IntentFactory.toExternalUri, and an exception from that conversion leaves
                // sanitized false.
                try {
                    if (UriUtils.isWebUri(uri)) {
                        lastUrl = url;
                        return false;
                    } else {
                        sanitizedUri = IntentFactory.toExternalUri(uri);
                        sanitizedUrl = sanitizedUri.toString();
                        sanitized = true;
                    }
                } catch (Exception e) {
                    sanitized = false;
                }

                // ActivityNotFoundException from openUrl shows a toast but still consumes the
                // link; any other exception drops to the failure toasts below.
                if (sanitized) {
                    try {
                        try {
                            IntentUtils.openUrl(view.getContext(), sanitizedUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast
                                    .makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        lastUrl = sanitizedUrl;
                        return true;
                    } catch (Exception e) {
                        // reported below
                    }
                }

                // The toast names the sanitized URI when one was produced and the original
                // otherwise; all three branches consume the link.
                if (UriUtils.isWebUri(uri)) {
                    Toast
                            .makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT)
                            .show();
                } else if (sanitizedUri != null) {
                    Toast
                            .makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(sanitizedUri)), Toast.LENGTH_SHORT)
                            .show();
                    lastUrl = sanitizedUrl;
                    return true;
                } else {
                    Toast
                            .makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT)
                            .show();
                }

                lastUrl = url;
                return true;
            }

            // This exact asset URL loads in the WebView as is, and lastUrl is left unchanged.
            if ("file:///android_asset/webkit/".equals(url)) {
                return false;
            }

            // "about:blank" replays the last URL, or dispatches it again if its scheme is handled here
            if ("about:blank".equalsIgnoreCase(url)) {

                // Reads the scheme from lastUrl. For example lastUrl "tel:123" gives schemeHandled
                // true, so handleUrl opens the dialer again, while an https lastUrl is simply
                // reloaded. The scheme list must match the handlers above.
                uri = Uri.parse(lastUrl);
                boolean schemeHandled = false;
                if (uri != null) {
                    scheme = uri.getScheme();

                    schemeHandled = "andromo".equals(scheme)
                            || "tel".equals(scheme)
                            || "mailto".equals(scheme)
                            || "geo".equals(scheme)
                            || "market".equals(scheme)
                            || "vnd.youtube".equals(scheme)
                            || "sms".equals(scheme)
                            || "smsto".equals(scheme);
                }

                if (schemeHandled) {
                    handleUrl(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }
                // The blank page itself is never loaded by this path.
                return true;

            }

            // Default case: remember the URL and let the WebView load it.
            lastUrl = url;
            return false;

        }

        /**
         * Reacts only when the failing URL equals reloadUrl, so failed subresources are ignored.
         * The page is replaced by "about:blank", whose history entry onPageFinished clears. The
         * dialog is skipped when the screen is not resumed or is finishing.
         */
        private void handleLoadError(final WebView view, final String failingUrl) {
            if (reloadUrl != null && reloadUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");
                if (!resumed || isFinishing()) {
                    return;
                }
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Html161453.this);
                alertBuilder.setTitle("No Internet connection");
                alertBuilder.setMessage("Please check your connection and try again.");
                alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (reloadUrl != null) {
                            // onPageStarted never records "about:blank", so reloadUrl still holds
                            // the failed page and Retry loads it again.
                            view.loadUrl(reloadUrl);
                        }
                    }});
                alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.create().show();
            }
        }

        /**
         * Both overloads send their URL into handleUrl.
         */
        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // A null or empty URL is consumed without loading, and lastUrl records it.
            if (urlString != null && !urlString.equals("")) {
                return handleUrl(view, Uri.parse(urlString));
            } else {
                lastUrl = urlString;
                return true;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.g.a(refreshItem);
            }

            // Flushes cookies to storage after each finished page.
            CookieSyncManager.getInstance().sync();

            // handle clearing "about:blank" history entry
            if (url.equals("about:blank")) {
                // Drops the blank page that replaced a failed load so Back cannot return to it.
                view.clearHistory();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Blank pages are skipped so refresh and Retry keep targeting the real page.
            if (!url.equals("about:blank")) {
                reloadUrl = url;
            }
            pageLoading = true;
            updateRefreshItem();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            handleLoadError(view, failingUrl);
        }


        @SuppressLint("NewApi")
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The request URL may be a subresource; handleLoadError filters those by comparing it
            // with reloadUrl.
            handleLoadError(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Destroys and drops the WebView whose renderer died; returning true reports the loss
            // as handled. Later code checks webView for null before using it.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
    }

    /**
     * Calls a public no-argument WebView method by name; nothing happens when webView is null or
     * the lookup or call fails.
     */
    private void invokeWebViewMethod(String methodName) {
        // invoked by reflection; a missing method is ignored
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            }
            catch(NoSuchMethodException nsme)
            {}
            catch(IllegalAccessException iae)
            {}
            catch(InvocationTargetException ite)
            {}
        }

    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "HTML Archive";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html161453_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adConsent.isEnabled(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public final void setupAds() {
        // Runs the base ad setup first, then loads a standard-size ad into contentAdLayout.
        super.setupAds();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSize.STANDARD);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The WebView is fully configured (clients, storage, zoom, downloads) before the first
        // content is chosen and loaded.
        super.onCreate(savedInstanceState);

        if (themeResId == -1) {
            themeResId = ConfigLoader.getThemeId(this);
        }

        setActivityTitle(R.string.Html161453_activity_title);

        // Creates the CookieSyncManager that onPageFinished, onPause and onResume later fetch with
        // getInstance.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new NavigationWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // From API 21, allows mixed content in compatibility mode and accepts third-party cookies
        // for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Zoom controls stay hidden while pinch zoom follows zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads open in an app that can view the URL with its MIME type; if none is found,
        // IntentUtils.openUrl is used.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException anfe) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });
        // handle routing
        String startPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            startPage = intent.getStringExtra("com.bririvio.frasespicantes.NAVIGATION_PAGE");
        }

        if (startPage != null && (!startPage.equals(""))) {
            String location = "file:///android_asset/Html161453".concat(startPage);
            webView.loadUrl(location);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html161453_webview_content));
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSize.STANDARD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // Kept so updateRefreshItem and onPageFinished can change it later; both check it for null
        // before the menu exists.
        refreshItem = menu.findItem(R.id.refresh);

        if (pageLoading) {
            updateRefreshItem();
        }

        return super.onCreateOptionsMenu(menu);
    }


    protected final void updateRefreshItem() {
        // Does nothing until the menu has been built.
        if (refreshItem != null) {
            android.support.v4.view.g.b(refreshItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first and falls to the base handling only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // reloadUrl is preferred because after an error the WebView shows the blank
                // replacement; reload() is used only before any page has started.
                if (reloadUrl != null) {
                    webView.loadUrl(reloadUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView is paused through reflection alongside stopping cookie syncing; resumed is
        // cleared so the error dialog stays closed.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 1 with a pending callback is handled here; anything else goes to the base
        // class.
        if (requestCode != 1 || pendingGeoCallback  == null || pendingGeoOrigin == null) {
            // not handled
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {

            // An empty result, as from an interrupted request, counts as denied, and so does any
            // single denial: GRANTED and DENIED give false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
            // Cleared so a later result cannot answer the same prompt twice.
            pendingGeoCallback = null;
            pendingGeoOrigin = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView and cookie syncing before resumed is set again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // webView is null after a renderer loss; the saved state is restored in onCreate only when
        // no start-page extra is present.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
