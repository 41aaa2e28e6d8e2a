// Stand-in for Capacitor's bridge.
package com.getcapacitor;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
  private final Bridge bridge;

  public BridgeWebViewClient(Bridge bridge) {
    this.bridge = bridge;
  }

  /**
   * Only the request overload is overridden, so the String overload keeps WebViewClient's false,
   * unlike Capacitor, which routes both through launchIntent.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    return bridge.launchIntent(request.getUrl());
  }
}
