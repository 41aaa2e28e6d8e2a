/*
 * Hosts the app's bridge WebView and installs a client that sends this site's non-app pages back
 * to the dashboard. It creates an AppUpdater in onCreate, which checks at launch, notifies it on
 * each resume and destroys it before the activity's own teardown. Back presses walk the WebView
 * history and close the activity only when there is nothing to go back to.
 */
package com.zalviria.mind;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {
  private static final String APP_HOME = "https://learnapp.example/app/dashboard";
  private AppUpdater appUpdater;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bridge.getWebView().setWebViewClient(new LearningWebViewClient());

    appUpdater = new AppUpdater(this);
    appUpdater.checkOnLaunch();

    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        if (bridge != null && bridge.getWebView() != null && bridge.getWebView().canGoBack()) {
          bridge.getWebView().goBack();
        } else {
          finish();
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    if (appUpdater != null) {
      appUpdater.onResume();
    }
  }

  @Override
  public void onDestroy() {
    if (appUpdater != null) {
      appUpdater.destroy();
    }
    super.onDestroy();
  }

  /** Sends pages of the site outside the app area back to the dashboard. */
  private boolean redirectMarketingPage(WebView view, Uri uri) {
    String host = uri.getHost();
    // Only the bare and www host are checked; any other host returns false and gets the bridge's
    // default handling.
    if (!"learnapp.example".equalsIgnoreCase(host) && !"www.learnapp.example".equalsIgnoreCase(host)) {
      return false;
    }
    String path = uri.getPath();
    // A missing path counts as root, which is outside the app area, so it redirects.
    if (path == null) path = "/";
    // For example "/app" and "/app/lessons" load normally, while "/apple" or "/pricing" are sent
    // to the dashboard.
    if (path.equals("/app") || path.startsWith("/app/") || path.startsWith("/api/") || path.startsWith("/_next/")) {
      return false;
    }
    // Returning true after loading the dashboard cancels the requested navigation.
    view.loadUrl(APP_HOME);
    return true;
  }

  private final class LearningWebViewClient extends BridgeWebViewClient {
    LearningWebViewClient() {
      super(MainActivity.this.bridge);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (redirectMarketingPage(view, request.getUrl())) return true;
      return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Both overloads apply the same redirect, since WebView versions may call either one.
      if (redirectMarketingPage(view, Uri.parse(url))) return true;
      return super.shouldOverrideUrlLoading(view, url);
    }
  }
}
