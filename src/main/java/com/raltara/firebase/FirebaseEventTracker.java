/*
 * Turns each SDK data callback into a Firebase Analytics event: the event name is passed through
 * unchanged and every map entry becomes a string parameter in a Bundle.
 */
package com.raltara.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raltara.andsdk.module.callback.DataCallback;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.Map;

/**
 * Forwards SDK events to Firebase Analytics.
 */
public final class FirebaseEventTracker implements DataCallback {

  public FirebaseEventTracker(Context context) {
    // Firebase is initialized with the given context first, so getInstance below has a default app
    // to attach to.
    FirebaseApp.initializeApp(context);
    this.analytics = FirebaseAnalytics.getInstance(context);
  }


  @Override
  public final void onResult(String eventName, Map map) {
    if (this.analytics == null) {
      SdkUtils.logFormatted("can not track firebase event [%s] without initialization", eventName);
      return;
    }
    Bundle params = new Bundle();
    if (map != null) {
      // The raw map is read as String to String, so every value must be a String for putString; a
      // null map logs the event with an empty Bundle.
      for (var entry : ((Map<String, String>) map).entrySet()) {
        params.putString(entry.getKey(), entry.getValue());
      }
    }

    this.analytics.logEvent(eventName, params);
  }

  public final FirebaseAnalytics analytics;
}
