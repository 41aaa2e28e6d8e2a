// Stand-in for Capacitor's bridge.
package com.getcapacitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import org.json.JSONObject;

public class Bridge {
  private final WebView webView;
  private final Uri appUrl;

  Bridge(Activity activity) {
    try {
      // Reads server.url directly and throws if it is absent, whereas Capacitor falls back to its
      // local server when no URL is configured.
      appUrl = Uri.parse(new JSONObject(new String(activity.getAssets().open("capacitor.config.json").readAllBytes()))
          .getJSONObject("server").getString("url"));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    webView = new WebView(activity);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(appUrl.toString());
  }

  public WebView getWebView() {
    return webView;
  }

  boolean launchIntent(Uri url) {
    // Only the host is compared here; Capacitor's bridge also lets plugins and the allowNavigation
    // list keep a URL in the WebView.
    if (appUrl.getHost().equals(url.getHost())) return false;
    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
    return true;
  }
}
