// Stand-in for Capacitor's bridge.
package com.getcapacitor;

import android.os.Bundle;
import androidx.activity.ComponentActivity;

public class BridgeActivity extends ComponentActivity {
  protected Bridge bridge;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bridge = new Bridge(this);
    // The WebView becomes the whole content view, unlike Capacitor, which inflates its own layout
    // around it.
    setContentView(bridge.getWebView());
  }
}
