/*
 * Serves as the SDK module for Firebase messaging: when the SDK reports initialization it asks for
 * the notification permission, and it exposes the FcmSingleton as its module.
 */
package com.raltara.fcm;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.SdkModule;
import com.raltara.andsdk.utils.PermissionFragment;
import com.raltara.andsdk.utils.SdkUtils;

public class FirebaseMessagingInitializer implements SdkModule {
    @Override
    public void OnSdkInitialized(Context context) {
        requestNotificationPermission();
    }

    public void OnSdkUserLogined() {

    }

    @Override
    public FcmSingleton getModule() {
        return FcmSingleton.getInstance();
    }


    public void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, and without a current
        // Activity there is no host for PermissionFragment, so nothing is asked in those cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Activity activity = AppContextHolder.getCurrentActivity();
            if (activity == null) {
                return;
            }
            PermissionFragment.getOrCreate(activity).askNotificationPermission(granted -> {
                if (granted) {
                    SdkUtils.logFormatted("Notification Permission is granted");
                }
            });
        }
    }
}
