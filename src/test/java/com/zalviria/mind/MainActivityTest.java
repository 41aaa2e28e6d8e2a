/*
 * Robolectric tests for MainActivity: each test gets a freshly set-up activity from the launcher
 * intent, plus its WebView and that WebView's client. Link tests call the client's
 * shouldOverrideUrlLoading and then read the last loaded URL or the next started activity. Update
 * tests walk a FakeAppUpdateManager through offer, acceptance and download via a separate
 * AppUpdater and check whether the install splash appears.
 */
package com.zalviria.mind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.net.Uri;
import android.webkit.*;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  static final String SITE = "https://learnapp.example/", HOME = SITE + "app/dashboard";
  final Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalviria.mind");
  final MainActivity app = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  /**
   * The content view is the WebView itself because the bridge activity sets the bridge's WebView
   * as its whole content view.
   */
  final WebView web = (WebView) shadowOf(app).getContentView();
  final FakeAppUpdateManager store = new FakeAppUpdateManager(app);
  /**
   * Built on the fake store, so the tests decide availability, acceptance and download completion
   * by hand.
   */
  final AppUpdater updater = new AppUpdater(app, store);
  final WebViewClient client = shadowOf(web).getWebViewClient();

  /**
   * Wraps the URL in a proxy WebResourceRequest whose every method returns the parsed Uri, so
   * getUrl yields it.
   */
  boolean open(String url) {
    return client.shouldOverrideUrlLoading(web, (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> Uri.parse(url)));
  }

  @Test
  public void launcherIntentOpensTheDashboard() {
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void marketingPagesGoToTheDashboard() {
    // Loading an empty URL first clears the last loaded URL, so the next assertion passes only if
    // the override reloads the dashboard.
    web.loadUrl("");
    assertTrue(client.shouldOverrideUrlLoading(web, "http://www.learnapp.example"));
    assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
    web.loadUrl("");
    assertTrue(open(SITE + "apps"));
    assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
    // Paths under app, api and _next must stay in the WebView, so the override returns false for
    // each of them.
    for (String path : new String[] {"app", "app/a", "api/a", "_next/a"}) assertFalse(open(SITE + path));
  }

  @Test
  public void otherHostsOpenOutside() {
    assertTrue(open("https://video.example/"));
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
  }

  @Test
  public void backStepsThroughHistoryThenFinishes() {
    shadowOf(web).pushEntryToHistory(HOME);
    shadowOf(web).pushEntryToHistory(SITE);
    // The first back press steps from SITE back to HOME; the second finds no history left and must
    // finish the activity.
    app.onBackPressed();
    assertFalse(app.isFinishing());
    app.onBackPressed();
    assertTrue(app.isFinishing());
  }

  void offerUpdate() {
    store.setUpdateAvailable(2);
    updater.checkOnLaunch();
    // Runs the queued success callback of getAppUpdateInfo, so the update flow has started before
    // the dialog is checked.
    idleMainLooper();
    assertTrue(store.isConfirmationDialogVisible());
    store.userAcceptsUpdate();
  }

  @Test
  public void downloadedUpdateIsCompleted() {
    offerUpdate();
    store.downloadCompletes();
    assertTrue(store.isInstallSplashScreenVisible());
  }

  @Test
  public void afterDestroyResumeCompletesTheUpdate() {
    offerUpdate();
    updater.destroy();
    store.downloadCompletes();
    // With the listener unregistered, nothing completes the update until onResume queries the
    // store and finds it DOWNLOADED.
    assertFalse(store.isInstallSplashScreenVisible());
    updater.onResume();
    idleMainLooper();
    assertTrue(store.isInstallSplashScreenVisible());
  }
}
