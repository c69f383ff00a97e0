/*
 * Sends analytics events to Adjust, to module callbacks and to the backend. trackEvent sends to
 * Adjust only when IabPurchaseTracker.adjustInitialized is set, then to each DataCallback of an
 * initialized ModuleManager. trackCustomEvent filters event names through SdkConfig before calling
 * trackEvent and making a network report. Static flags mark reports in flight and are reset by the
 * matching callback classes, while CacheManager booleans record completed steps.
 */
package com.raltara.andsdk.track;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.DataCallback;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TrackManager {
    public static volatile TrackManager instance;
    public String pushToken;
    public boolean sdkEnabled = false;
    /**
     * These flags are shared with the callback classes. OpenCallback, InstallCallback,
     * PreActivateCallback and FirebaseTokenCallback reset opening, installing, preActivating and
     * pushTokenPending when their reports finish.
     */
    public static boolean pushTokenPending;
    public static boolean openTracked;
    public static boolean installTracked;
    public static boolean opening;
    public static boolean installing;
    public static boolean preActivating;
    public static long lastCdnReportTime;

    public static TrackManager getInstance() {
        // The first check skips locking once the instance exists; the second check, under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (TrackManager.class) {
                if (instance == null) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;
    }

    public static void trackEvent(String eventName, Map eventData) {
        Log.d("JoySDK_TrackManager", "track eventName: " + eventName);
        SdkConfig sdkConfig = SdkConfig.getInstance();
        // Looks up the Adjust event token by eventName in allowAdjustEvents. Unmapped names get an
        // empty token.
        String adjustEventToken = (sdkConfig.allowAdjustEvents != null && sdkConfig.allowAdjustEvents.containsKey(eventName))
            ? (String)sdkConfig.allowAdjustEvents.get(eventName) : "";
        // IabPurchaseTracker.adjustInitialized gates the Adjust part. When it is false, only Adjust
        // is skipped and the modules still receive the event.
        if (!IabPurchaseTracker.adjustInitialized) {
            SdkUtils.logFormatted("Cant track adjust event [%s] without initializing", adjustEventToken);
        } else {
            AdjustEvent event = new AdjustEvent(adjustEventToken);
            // Keys and values are cast to String, so eventData must hold String entries or the
            // loop throws ClassCastException.
            if (eventData != null && !eventData.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) eventData.entrySet()) {
                    event.addCallbackParameter((String) entry.getKey(), (String) entry.getValue());
                }
            }
            Adjust.trackEvent(event);
        }
        ModuleManager manager = ModuleManager.instance;
        // Until ModuleManager is initialized, events still reach Adjust, but modules never receive
        // them; nothing is queued for later.
        if (!manager.initialized) {
            SdkUtils.logFormatted("ModuleManager not initialized, can't track event: " + eventName);
            return;
        }
        ArrayList callbackModules = manager.callbackModules;
        int size = callbackModules.size();
        for (int i = 0; i < size; i++) {
            ((DataCallback) callbackModules.get(i)).onResult(eventName, eventData);
        }
    }

    public static void trackCustomEvent(Context context, String eventName, Map eventData) {
        boolean isValidEvent = false;
        SdkConfig sdkConfig = SdkConfig.getInstance();
        Log.d("ConfigureManager","allowCustomEvents: "+sdkConfig.allowCustomEvents);
        // A null or empty allowCustomEvents makes every custom event invalid.
        if (sdkConfig.allowCustomEvents != null && !sdkConfig.allowCustomEvents.isEmpty()) {
            isValidEvent = sdkConfig.allowCustomEvents.contains(eventName);
        }
        boolean allowCustomEventReporting = SdkConfig.getInstance().allowCustomEventReporting;
        SdkUtils.logFormatted("eventName: %s, isValidEvent: %s, isAllowedEvent: %s", eventName, isValidEvent, allowCustomEventReporting);
        // When allowCustomEventReporting is false, every custom event is dropped before any
        // reporting, valid or not.
        if (!allowCustomEventReporting) return;
        if (!isValidEvent) {
            SdkUtils.logFormatted("eventName: %s is not a valid event", eventName);
            return;
        }
        // When SdkUtils.isDebugEnabled is true, a toast shows each event that passed both checks.
        if (SdkUtils.isDebugEnabled()) {
            AccountManager.showToast("已上报事件: " + eventName);
        }
        // A valid event goes to Adjust and the modules first, then to the backend, where
        // TrackEventCallback only logs the result.
        trackEvent(eventName, eventData);
        NetworkUtils.reportCustomEvent(context, eventName, eventData, new TrackEventCallback(eventName));
    }

    public static void preActivate(Context context, String receipt) {
        // Returns early when pre-activation is cached as done, a report is still in flight, or
        // receipt is null or empty. For example, a second call before PreActivateCallback runs
        // sees preActivating true and sends nothing.
        if (CacheManager.getInstance().getBoolean(false, "isPreActivated") || preActivating || receipt == null || receipt.isEmpty()) return;
        // The flag is set before the report so overlapping calls stop at the check above.
        preActivating = true;
        // trackEvent fires before the network report, so after a failed report a later call tracks
        // "pre" again.
        trackEvent("pre",new HashMap<>());
        PreActivateCallback callback = new PreActivateCallback();
        HashMap<String, String> params = new HashMap<>();
        params.put("receipt", receipt);
        NetworkUtils.reportCustomEvent(context, "pre", params, callback);
    }
}
