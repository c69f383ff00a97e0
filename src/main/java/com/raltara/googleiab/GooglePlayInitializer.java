package com.raltara.googleiab;

import android.content.Context;

import com.raltara.andsdk.module.callback.SdkModule;

/**
 * GooglePlayInitializer exposes the Google Play billing module to the SDK.
 */
public class GooglePlayInitializer implements SdkModule {

  /**
   * Singleton instance of GooglePlayManager that handles Google Play billing.
   */
  private static GooglePlayManager instance;

  static {
    // One GooglePlayManager per process, created at class load; getModule always returns this same
    // instance.
    instance = new GooglePlayManager();
  }

  /**
   * Called when the SDK is initialized. Does nothing for this module.
   *
   * @param context The application context.
   */
  @Override
  public void OnSdkInitialized(Context context) {

  }

  /**
   * Called when the user successfully logs in. Does nothing for this module.
   */
  public void OnSdkUserLogined() {

  }

  /**
   * Provides the singleton instance of GooglePlayManager.
   *
   * @return The GooglePlayManager instance.
   */
  @Override
  public GooglePlayManager getModule() {
    return instance;
  }
}
