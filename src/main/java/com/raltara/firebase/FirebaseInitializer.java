/*
 * Acts as the SDK module that owns one shared FirebaseEventTracker, created when the class is
 * loaded and handed out by getModule. After SDK start it only checks Google Play Services on the
 * current activity and logs when they are missing; the tracker exists either way. On login it
 * copies the session's user id and email into Firebase Analytics.
 */
package com.raltara.firebase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.SdkModule;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.UserSession;

public class FirebaseInitializer implements SdkModule {

  private static FirebaseEventTracker eventTracker;

  static {
    // Runs once when the class is loaded, so AppContextHolder must already hold the application
    // context by then.
    eventTracker = new FirebaseEventTracker(AppContextHolder.getAppContext());
  }


  @Override
  public void OnSdkInitialized(Context context) {
    if (!checkGooglePlayServicesAvailable(AppContextHolder.getCurrentActivity())) {
      Log.e("RaltaRaSDK", "Cant init firebase without google play services");
    }
  }

  public void OnSdkUserLogined() {
    String userId = UserSession.getLoginedUserId();
    FirebaseAnalytics analytics = eventTracker.analytics;
    if (analytics == null) {
      SdkUtils.logFormatted("can not set firebase user id without initialization", new Object[0]);
    } else {
      analytics.setUserId(userId);
    }
    String email = UserSession.userEmail;
    if (email == null) {
      // A missing email is sent as an empty string rather than skipped.
      email = "";
    }
    FirebaseAnalytics emailAnalytics = eventTracker.analytics;
    if (emailAnalytics == null) {
      SdkUtils.logFormatted("can not set firebase email without initialization", new Object[0]);
      return;
    }
    emailAnalytics.setUserProperty("email", email);
  }

  /**
   * 检查 Google Play Services 是否可用
   *
   * @return true 如果可用，否则 false
   */
  public boolean checkGooglePlayServicesAvailable(Activity activity) {
    // Without a usable activity the check returns false and shows no prompt.
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return false;
    }
    GoogleApiAvailability api = GoogleApiAvailability.getInstance();
    int status = api.isGooglePlayServicesAvailable(activity);
    if (status != ConnectionResult.SUCCESS) {
      // For a user-resolvable problem the platform prompt is started, but this call still returns
      // false without waiting for its outcome.
      if (api.isUserResolvableError(status)) {
        // 提示用户下载 Play Services
        api.makeGooglePlayServicesAvailable(activity);
      } else {
        Log.e("JoySDK", "设备不支持 Google Play Services");
      }
      return false;
    }
    return true;
  }

  @Override
  public Object getModule() {
    return eventTracker;
  }

}
