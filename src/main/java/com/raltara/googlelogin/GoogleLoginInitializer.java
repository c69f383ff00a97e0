/*
 * Initializes the shared Google login module when the SDK starts, using the Google login ID from
 * SdkConfig, and returns that same module from getModule.
 */
package com.raltara.googlelogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.module.callback.SdkModule;

public class GoogleLoginInitializer implements SdkModule {
    private static final GoogleLoginModule loginModule = new GoogleLoginModule();
    @Override
    public void OnSdkInitialized(Context context) {
        var loginId = SdkConfig.getInstance().googleLoginId;
        // An empty or null ID leaves the module uninitialized, so later login calls report "Google
        // is not initialized".
        if (TextUtils.isEmpty(loginId)) {
            Log.e("RaltaraSDK", "GoogleLoginID is empty");
            return;
        }
        loginModule.initialize(context, loginId);
    }

    public void OnSdkUserLogined() {

    }
    @Override
    public GoogleLoginModule getModule(){
        return loginModule;
    }
}
