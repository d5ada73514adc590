/*
 * Shows bundled HTML pages in a WebView screen. At start it loads one of three things: an asset
 * page named by the launching intent, the saved WebView state, or the default content string.
 * WebClient tracks the current and last URLs, switches the refresh menu item while a page loads,
 * and offers a retry dialog when the current page fails. It hands non-web schemes such as tel,
 * sms, mailto, geo, market and app links to other apps through intents. ChromeClient grows the
 * database quota and links WebView geolocation prompts to the runtime permission flow, keeping the
 * WebView callback in pendingCallback and pendingOrigin until onRequestPermissionsResult answers
 * it. The lifecycle methods pause and resume the WebView and cookie syncing, and save its state.
 */
package com.bririvio.frasespicantes;

import android.Manifest;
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
import android.webkit.CookieManager;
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
import java.lang.reflect.Method;

public class Html161452 extends AndromoActivity{

  // Theme id in use
  int themeResId = -1;

  // Pending theme id to display as a result of a config-changing notification
  private int pendingId = -1;

  WebView webView;

  /**
   * When true, handleUrl skips the sms/smsto intent branch and sends every non-web URL to another
   * app through IntentFactory.toExternalUri, leaving only web URIs to the WebView.
   */
  private boolean handleSchemesExternally = false;
  /**
   * Set true in onPageStarted and false in onPageFinished; onCreateOptionsMenu reads it so a menu
   * built during a load is updated at once.
   */
  private boolean loading = false;
  MenuItem refreshItem;
  /**
   * The last non-blank URL a page load started with; refresh and retry reload it, and
   * showRetryDialog reacts only to errors on this exact URL.
   */
  private String currentUrl;
  /**
   * True between onResume and onPause; the retry dialog is only shown while it is true.
   */
  private boolean resumed;
  /**
   * Controls both the WebView geolocation setting in onCreate and the permission prompt in
   * ChromeClient; while false, every origin asking for location is denied.
   */
  private boolean geolocationEnabled = false;
  /**
   * Controls built-in zoom, zoom support, overview mode and wide viewport together; the on-screen
   * zoom buttons stay hidden either way.
   */
  private boolean zoomEnabled = true;

  /**
   * Both location permissions are requested together under request code 1; the grant counts only
   * if every entry comes back granted.
   */
  private static String[] locationPermissions = new String[] {
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION, 
  };

  /**
   * The WebView geolocation callback and its origin are held here while the runtime permission
   * request is pending; onRequestPermissionsResult answers them and then clears both.
   */
  private GeolocationPermissions.Callback pendingCallback = null;
  private String pendingOrigin = null;

  /**
   * Static, so one instance is shared by every instance of this screen; isAdEnabled asks it with
   * the "none" key.
   */
  private static AdConsent adConsent = new AdConsent();

  @Override
  protected final boolean isDrawerEnabled() { return false; }

  @Override
  public final String[] getActivityClassNames() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getScreenName() { return "HTML Archive"; }

  @Override
  protected final String getActivityTitle() {
    return getString(R.string.Html161452_activity_title);
  }

  @Override
  protected final boolean isAdEnabled() { return adConsent.isEnabled(this, "none"); }

  @Override
  protected final void setLayout() { setContentView(R.layout.webview_main); }

  @Override
  public final void setupAds() {
    super.setupAds();
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSize.STANDARD);
  }

  /**
   * Does nothing until the options menu exists, because refreshItem is only assigned in
   * onCreateOptionsMenu.
   */
  protected final void updateRefreshItem() {
    if (refreshItem != null) {
      android.support.v4.view.g.b(refreshItem);
    }
  }

  // Invokes the named webview method with no arguments if it exists
  private void invokeWebViewMethod(final String methodName) {
    // The public no-argument method is looked up by name through reflection, so
    // WebView.onPause/onResume run only where the method exists; a missing method or a failed call
    // is ignored, and a null webView, as after render process loss, skips the call.
    if (webView != null) {
      try {
        final Method m = WebView.class.getMethod(methodName);
        m.invoke(webView);
      } catch (final NoSuchMethodException e) {
        // Do nothing, the method does not exist
      } catch (final IllegalAccessException e) {
        // Ignore
      } catch (final InvocationTargetException e) {
        // Ignore
      }
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // May already be set
    if (themeResId == -1) {
      themeResId = ConfigLoader.getThemeId(this);
    }

    // Use navigation page title as activity title
    setActivityTitle(R.string.Html161452_activity_title);

    // The CookieSyncManager instance must exist before getInstance() is used in onPause, onResume
    // and onPageFinished.
    CookieSyncManager.createInstance(this);
    webView = findViewById(R.id.webView1);
    // Both clients are installed before any loadUrl at the end of onCreate, so the very first page
    // already passes through them.
    webView.setWebChromeClient(new ChromeClient());
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new WebClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // The database path is built from the package name, e.g. /data/data/<package>/databases/.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    // Mixed-content mode and third-party cookie APIs exist only from API 21, hence the guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    // Plugin state is set only above ECLAIR_MR1, that is from API 8.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    // Downloads go to another app as ACTION_VIEW with the reported MIME type; if no activity
    // accepts that pair, IntentUtils.openUrl is tried with the bare URL.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimetype);

        try {
          startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
          IntentUtils.openUrl(webView.getContext(), url);
        }
      }
    });

    // Start on the given navigation page if it is specified. Otherwise,
    // restore the saved web state or load the default content.
    String navigationPage = "";

    final Intent intent = this.getIntent();
    if (intent != null) {
      navigationPage = intent.getStringExtra("com.bririvio.frasespicantes.NAVIGATION_PAGE");
    }

    if (navigationPage != null && !navigationPage.equals("")
        && isWithinHtmlRoot("file:///android_asset/" + "Html161452" + navigationPage)) {
      // Always prepend "file:///android_asset/"+htmlRoot
      final String url = "file:///android_asset/" + "Html161452" + navigationPage;

      webView.loadUrl(url);
    } else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    } else {
      // Default content comes from a string resource and is passed straight to loadUrl.
      webView.loadUrl(getString(R.string.Html161452_webview_content));
    }
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdSize.STANDARD);
  }

  // Returns true if the asset URL has no path segment that leaves the HTML root
  private static boolean isWithinHtmlRoot(final String url) {
    for (final String segment : Uri.parse(url).getPathSegments()) {
      if (segment.equals("..") || segment.equals(".") || segment.indexOf('\\') >= 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    // A load may already have started before the menu existed, so the pending loading state is
    // applied here.
    refreshItem = menu.findItem(R.id.refresh);
    if (loading) {
      updateRefreshItem();
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // The back key first walks back through WebView history; only when there is no earlier page
    // does default handling run.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.refresh:
      // loadUrl(currentUrl) is used instead of reload because after an error the WebView shows
      // about:blank; this returns to the failed page rather than reloading the blank one. The item
      // counts as handled even when webView is null.
      if (webView != null) {
        if (currentUrl != null) {
          webView.loadUrl(currentUrl);
        } else {
          webView.reload();
        }
      }
      return true;

      default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stops WebView work and cookie syncing; clearing resumed keeps retry dialogs from appearing
    // while in the background.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
    resumed = false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
    // Only request code 1 with a waiting callback is handled here; other codes go to super. An
    // empty result array counts as denied, and [GRANTED, DENIED] gives false.
    if (requestCode == 1 && pendingCallback != null && pendingOrigin != null) {
      boolean granted = false;
      if (result.length > 0) {
        granted = true;
        for (int r : result) {
          if (r != PackageManager.PERMISSION_GRANTED) {
            granted = false;
            break;
          }
        }
      }
      // The origin is answered without retaining the decision, then both fields are cleared so a
      // later result cannot answer the same callback twice.
      pendingCallback.invoke(pendingOrigin, granted, false);
      pendingCallback = null;
      pendingOrigin = null;
    } else {
      super.onRequestPermissionsResult(requestCode, permissions, result);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    invokeWebViewMethod("onResume");
    // Restarts cookie syncing that onPause stopped; resumed allows retry dialogs again.
    CookieSyncManager.getInstance().startSync();
    resumed = true;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    if (webView != null) {
      // The saved history is restored in onCreate when no navigation page is given.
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

  final class ChromeClient extends WebChromeClient {

    @Override
    public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota, final long estimatedSize, final long totalQuota, final WebStorage.QuotaUpdater quotaUpdater) {
      // Grants double the estimated size whatever the current or total quota; e.g. an estimate of
      // 1,000,000 bytes gives a quota of 2,000,000.
      final long newQuota = estimatedSize * 2;
      quotaUpdater.updateQuota(newQuota);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      // Disabled means deny. Both permissions already held means allow. Otherwise the callback is
      // kept and the permissions are requested, with a rationale dialog first when Android asks
      // for one.
      if (geolocationEnabled) {
        if (ContextCompat.checkSelfPermission(Html161452.this, Manifest.permission.ACCESS_FINE_LOCATION)
             != PackageManager.PERMISSION_GRANTED ||
             ContextCompat.checkSelfPermission(Html161452.this, Manifest.permission.ACCESS_COARSE_LOCATION)
             != PackageManager.PERMISSION_GRANTED) {
          pendingCallback = callback;
          pendingOrigin = origin;
          // In the rationale dialog, OK starts the request and Cancel or dismissal denies the
          // origin at once.
          if (ActivityCompat.shouldShowRequestPermissionRationale(Html161452.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
              ActivityCompat.shouldShowRequestPermissionRationale(Html161452.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            final String prompt = getString(R.string.location_permission_request);
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
              public final void onClick(DialogInterface dialog, int which) {
                switch(which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Html161452.this, locationPermissions, 1);
                    break;

                  case DialogInterface.BUTTON_NEGATIVE:
                    pendingCallback.invoke(pendingOrigin, false, false);
                    break;
                }
              }
            };
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
              public final void onCancel(DialogInterface dialog) {
                pendingCallback.invoke(pendingOrigin, false, false);
              }
            };
            new AlertDialog.Builder(Html161452.this)
            .setMessage(prompt)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .setOnCancelListener(cancelListener)
            .create()
            .show();
          } else {
            // The result arrives in onRequestPermissionsResult with request code 1.
            ActivityCompat.requestPermissions(Html161452.this, locationPermissions, 1);
          }
        } else {
          // Both permissions are already held, so the origin is allowed without retaining the
          // decision.
          callback.invoke(origin, true, false);
        }
      } else {
        callback.invoke(origin, false, false);
      }
    }
  }

  final class WebClient extends WebViewClient {
    /**
     * The most recent URL handled in-app or dispatched to another app; a later about:blank
     * navigation replays it.
     */
    String lastUrl = "";


    @Override
    public final void onLoadResource(final WebView view, final String url) {
      // This is called for many files as the page is loading
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
      // The refresh item is updated and cookies are flushed after each page; loading about:blank
      // clears history so back does not land on the blank page used by showRetryDialog.
      loading = false;
      if (refreshItem != null) {
        android.support.v4.view.g.a(refreshItem);
      }

      // Sync cookies
      CookieSyncManager.getInstance().sync();
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap icon) {
      // about:blank is not recorded, so currentUrl keeps the failed page for retry and refresh.
      if (!url.equals("about:blank")) {
        currentUrl = url;
      }
      loading = true;
      updateRefreshItem();
    }

    private void showRetryDialog(final WebView view, final String url) {
      // Only show a retry dialog if this URL is associated with
      // the page currently being loaded.
      if (currentUrl != null && currentUrl.equals(url)) {
        // Stop any pending rendering
        view.loadUrl("about:blank");
        // The dialog is raised only while the activity is resumed and not finishing, so no dialog
        // is shown for a screen in the background or closing.
        if (resumed && !isFinishing()) {
          AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Html161452.this);
          alertBuilder.setTitle("No Internet connection");
          alertBuilder.setMessage("Please check your connection and try again.");
          alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
              // Retry original page load
              if (currentUrl != null) {
                // currentUrl still holds the failed page, because onPageStarted ignored the blank
                // load.
                view.loadUrl(currentUrl);
              }
            }
          });

          alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();
            }
          });

          alertBuilder.create().show();
        }
      }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public final void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
      // This callback also fires for sub-resources, but showRetryDialog acts only when the URL
      // equals currentUrl; both overloads end in showRetryDialog.
      String url = request.getUrl().toString();
      showRetryDialog(view, url);
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
      showRetryDialog(view, failingUrl);
    }

    // Called when the WebView rendering process is gone; release the WebView.
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      // The WebView is destroyed and the field nulled; other methods check webView for null before
      // use. Returning true reports that the loss was handled.
      if (webView != null) {
        webView.destroy();
        webView = null;
      }

      return true; // The app continues executing.
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
      // Defers to the default behaviour and adds no interception.
      return super.shouldInterceptRequest(view, url);
    }


    /**
     * lastUrl is recorded before the attempt. Any exception counts as no app found, and a toast
     * appears only when the resource id is non-zero; the boolean result is ignored by callers.
     */
    private boolean openIntent(final String action, final Uri uri, final int no_app_found_toast) {
      lastUrl = uri.toString();
      try {
        Intent intent = new Intent(action, uri);
        startActivity(intent);
        return true;   // started activity successfully
      } catch (Exception e) {
        // No app found to start activity
        if (no_app_found_toast != 0) {
          Toast.makeText(getApplicationContext(), no_app_found_toast, Toast.LENGTH_SHORT).show();
        }
        return false;  // failed to start an activity
      }
    }

    /**
     * Like openIntent, but the intent comes from IntentUtils.createIntent for the given scheme and
     * the failure toast is fixed.
     */
    private boolean openUriWithIntent(final Uri uri, final String scheme) {
      lastUrl = uri.toString();
      try {
        Intent intent = IntentUtils.createIntent(uri, scheme);
        startActivity(intent);
        return true;
      } catch (Exception ex) {
        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
      }
      return false;
    }

    private boolean handleUrl(final WebView view, final Uri uri) {
      // Returning true stops the WebView from loading the URL, and false lets it load. Checks run
      // in order: app schemes, tel, sms/smsto, mailto, geo, market, vnd.youtube, external mode,
      // the webkit asset URL, about:blank, then the WebView.
      final String scheme = uri.getScheme();
      final String urlString = uri.toString();

      // Check for app specific schemes
      if (UriUtils.isAppScheme(uri)) {
        if (!IntentUtils.openAppLink(Html161452.this, uri)) {
          final String urlText = UriUtils.getDisplayText(uri);
          Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, urlText), Toast.LENGTH_SHORT).show();
        }
        lastUrl = uri.toString();
        return true;
      }

      if ("tel".equals(scheme)) {
        // The number is first normalised by UriUtils.getTelUri; ACTION_DIAL only opens the dialer
        // with it and places no call.
        openIntent(Intent.ACTION_DIAL, IntentFactory.rewriteUri(UriUtils.getTelUri(uri), 5432), R.string.dialer_not_available);
        return true;
      }

      if (!handleSchemesExternally && ("sms".equals(scheme) || "smsto".equals(scheme))) {
        openUriWithIntent(IntentFactory.rewriteUri(uri, 5432), scheme);
        return true;
      }

      if ("mailto".equals(scheme)) {
        openIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5418), R.string.no_email_clients_configured);
        return true;
      }

      if ("geo".equals(scheme)) {
        openIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5418), R.string.no_app_found_to_open_map_location);
        return true;
      }

      if ("market".equals(scheme)) {
        openIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5432), R.string.no_app_found_to_open_market_link);
        return true;
      }

      if ("vnd.youtube".equals(scheme)) {
        openIntent(Intent.ACTION_VIEW, IntentFactory.rewriteUri(uri, 5383), R.string.no_app_found_to_open_url);
        return true;
      }

      // Open other URLs outside the webview where possible
      if (handleSchemesExternally) {
        // In external mode, web URIs still load in the WebView; any other URI is converted and
        // opened elsewhere, with a toast when no app accepts it.
        String newUrl = null;
        Uri newUri = null;
        try {
          if (UriUtils.isWebUri(uri)) {
            lastUrl = urlString;
            return false;  // let webview handle the URL
          }
          newUri = IntentFactory.toExternalUri(uri);
          newUrl = newUri.toString();

          // Let's try opening the URL in an application
          try {
            IntentUtils.openUrl(view.getContext(), newUrl);
          } catch (final ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
          }
          lastUrl = newUrl;
          return true;
        } catch (Exception ex) {
          if (UriUtils.isWebUri(uri)) {
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.formatDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
            lastUrl = urlString;
            return true;
          } else if (newUri != null) {
            final String urlText = UriUtils.getDisplayText(newUri);
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, urlText), Toast.LENGTH_SHORT).show();
            lastUrl = newUrl;
            return true;
          } else {
            final String urlText = UriUtils.getDisplayText(uri);
            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, urlText), Toast.LENGTH_SHORT).show();
            lastUrl = urlString;
            return true;
          }
        }
      }

      // The WebView's own webkit asset page passes through untouched.
      if ("file:///android_asset/webkit/".equals(urlString)) {
        // Let WebView handle this
        return false;
      }

      if ("about:blank".equalsIgnoreCase(urlString)) {
        final Uri lastUri = Uri.parse(lastUrl);
        boolean shouldReprocess = false;
        if (lastUri != null) {
          final String lastScheme = lastUri.getScheme();
          shouldReprocess = "andromo".equals(lastScheme) ||
          "tel".equals(lastScheme) ||
          "mailto".equals(lastScheme) ||
          "geo".equals(lastScheme) ||
          "market".equals(lastScheme) ||
          "vnd.youtube".equals(lastScheme) ||
          "sms".equals(lastScheme) || "smsto".equals(lastScheme);
        }
        if (shouldReprocess) {
          handleUrl(view, lastUri);
        } else {
          view.loadUrl(lastUrl);
        }
        return true;
      }

      // Any remaining URL is recorded and left to the WebView.
      lastUrl = urlString;
      return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
      // Newer overload taking a request; both overloads route through handleUrl.
      return handleUrl(view, request.getUrl());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      // A null or empty URL is consumed without loading anything, and lastUrl takes that value.
      if (url == null || url.equals("")) {
        lastUrl = url;
        return true;
      }
      return handleUrl(view, Uri.parse(url));
    }
  }
}
