// Stand-in for the Facebook sign-in SDK's FacebookSdk (com.facebook): reads the app id from the manifest.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile String applicationId;
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    /** Fails, as a misconfigured SDK does, when the manifest has no app id meta-data. */
    public static synchronized void sdkInitialize(Context context) {
        Object id = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                id = info.metaData.get(APPLICATION_ID_PROPERTY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "application info not found", e);
        }
        if (id == null || id.toString().isEmpty()) {
            throw new FacebookException("No Facebook app id: the manifest needs meta-data " + APPLICATION_ID_PROPERTY);
        }
        applicationId = id.toString();
        Log.i(TAG, "initialised with app id " + applicationId);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        // Only stored and never read here, unlike the real SDK, which uses it to decide whether
        // logging behaviors apply.
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            // Kept but unused, so no extra logging results, unlike the real SDK.
            loggingBehaviors.add(behavior);
        }
    }
}
