/*
 * Runs a flexible in-app update through the Play AppUpdateManager. checkOnLaunch registers the
 * install listener and, when an update is available and flexible updates are allowed, starts the
 * update flow; the listener then completes the update once the download finishes. onResume
 * completes a download that finished while no listener was registered, and destroy unregisters the
 * listener, so checkOnLaunch must come before the listener can act.
 */
package com.zalviria.mind;

import android.app.Activity;
import android.content.IntentSender;
import com.google.android.play.core.appupdate.*;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.*;

class AppUpdater {
  private final Activity activity;
  private final AppUpdateManager manager;
  private final InstallStateUpdatedListener listener;

  AppUpdater(Activity activity) {
    this(activity, AppUpdateManagerFactory.create(activity));
  }

  /**
   * Takes the manager from the caller, so a test can pass a fake store in place of the factory's
   * manager.
   */
  AppUpdater(Activity activity, AppUpdateManager manager) {
    this.activity = activity;
    this.manager = manager;
    listener = state -> {
      if (state.installStatus() == InstallStatus.DOWNLOADED) manager.completeUpdate();
    };
  }

  void checkOnLaunch() {
    manager.registerListener(listener);
    manager.getAppUpdateInfo().addOnSuccessListener(info -> {
      if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE || !info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) return;
      try {
        manager.startUpdateFlowForResult(info, activity, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE), 1001);
      } catch (IntentSender.SendIntentException ignored) {}
    });
  }

  void onResume() {
    manager.getAppUpdateInfo().addOnSuccessListener(info -> {
      if (info.installStatus() == InstallStatus.DOWNLOADED) manager.completeUpdate();
    });
  }

  void destroy() {
    manager.unregisterListener(listener);
  }
}
