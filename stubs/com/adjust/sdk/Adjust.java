// Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust): keeps the config, parameters and events it gets and answers the id reads.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Adjust {
    private static final String TAG = "Adjust";
    static final String SDK_VERSION = "adjust-standin-5.4";

    /** The config given to initSdk, or null before it. */
    public static volatile AdjustConfig config;
    public static final Map<String, String> globalCallbackParameters = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every event tracked after initSdk, in order. */
    public static final List<AdjustEvent> trackedEvents = Collections.synchronizedList(new ArrayList<>());
    public static volatile String pushToken;

    private static String adid;

    private Adjust() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized String adid() {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        return adid;
    }

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "initSdk " + adjustConfig);
        final OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            // No ad network stands behind this stand-in, so every install is attributed as organic.
            final AdjustAttribution attribution = new AdjustAttribution("Organic", "Organic", adid());
            post(() -> listener.onAttributionChanged(attribution));
        }
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
        Log.i(TAG, "global callback parameter " + key + "=" + value);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "event not tracked, SDK not initialised: " + event);
            return;
        }
        if (event.eventToken == null || event.eventToken.isEmpty()) {
            Log.w(TAG, "event has no event token: " + event);
        }
        trackedEvents.add(event);
        Log.i(TAG, "trackEvent " + event + " global=" + globalCallbackParameters);
    }

    public static void getAdid(final OnAdidReadListener listener) {
        final String id = config == null ? null : adid();
        post(() -> listener.onAdidRead(id));
    }

    /** The advertising id comes from Google Play services, which this device lacks: unknown (null). */
    public static void getGoogleAdId(Context context, final OnGoogleAdIdReadListener listener) {
        post(() -> listener.onGoogleAdIdRead(null));
    }

    public static void getSdkVersion(final OnSdkVersionReadListener listener) {
        post(() -> listener.onSdkVersionRead(SDK_VERSION));
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
        Log.i(TAG, "setPushToken " + token);
    }
}
