package com.raltara.andsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustStoreInfo;
import com.adjust.sdk.LogLevel;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.iab.PurchaseManager;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.SdkModule;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.network.TraceHandler;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.track.AdjustAdidListener;
import com.raltara.andsdk.track.AdjustGoogleAdIdListener;
import com.raltara.andsdk.track.AdjustSdkVersionListener;
import com.raltara.andsdk.track.AttributionListener;
import com.raltara.andsdk.track.CloudflareTraceHandler;
import com.raltara.andsdk.track.IabPurchaseTracker;
import com.raltara.andsdk.track.InstallCallback;
import com.raltara.andsdk.track.OpenCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.Heartbeat;
import com.raltara.andsdk.utils.MainThread;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles the init server result. On success it starts modules, payments, Adjust, tracking and
 * heartbeat. On failure it retries with a growing delay.
 */
public final class SdkInitializer implements ResultCallback<Map> {
    public final Application application;

    public final JoySdkListener.OnInitializationFinishedListener listener;

    public SdkInitializer(Application application,
                          JoySdkListener.OnInitializationFinishedListener listener) {
        this.application = application;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, Map data, String message) {
        handleInitResult(success, message);
    }

    public void handleInitResult(boolean success, String errorMsg) {
        // Set on every result, so a failed retry resets it to false.
        RaltaRaSDK.initialized = success;

        if (success) {
            // Notify registered modules
            ModuleManager moduleManager = ModuleManager.instance;
            ArrayList<SdkModule> modules = moduleManager.moduleList;
            // The size is read once, so modules added during the loop are not notified this round.
            int size = modules.size();
            for (int i = 0; i < size; i++) {
                modules.get(i).OnSdkInitialized(moduleManager.context);
            }

            // Initialize IAP payment manager after SDK is successfully initialized
            PurchaseManager purchaseManager = PurchaseManager.instance;
            purchaseManager.init(application.getApplicationContext());

            // Enable tracking only after successful SDK initialization
            TrackManager.getInstance().sdkEnabled = true;

            // Initialize Adjust SDK
            initializeAdjust();

            // Initialize tracking events
            initializeTracking();

            // Request the Cloudflare trace
            initCloudflareTrace();

            // Start heartbeat reporting
            startHeartbeatReporting();

            // Reset failure count
            RaltaRaSDK.initFailureCount = 0;

            // Flush pending events
            RaltaRaSDK.flushPendingEvents();
        } else {
            // Only increment failure count when SDK init actually fails
            if (RaltaRaSDK.initFailureCount < 3) {
                // Failures 1 to 3 each schedule a retry after 5000, 10000 and 15000 ms. Only a
                // failure arriving with initFailureCount already at 3 reaches the listener, so it
                // hears one failure after four attempts.
                int failureCount = ++RaltaRaSDK.initFailureCount;

                // Clear the initializing flag on the last retry
                synchronized (RaltaRaSDK.initLock) {
                    // On the third failure the flag is cleared under the lock, but one last retry
                    // is still scheduled below.
                    if (failureCount >= 3) {
                        RaltaRaSDK.initializing = false;
                    }
                }

                SdkUtils.logFormatted("RaltaRaSDK init failed: %s. Retrying %d/%d in %d ms",
                        errorMsg, failureCount, 3, failureCount * 5000L);

                MainThread.handler.postDelayed(() -> {
                    // Cleared again just before re-entering init with the same application and
                    // listener.
                    RaltaRaSDK.initializing = false;
                    RaltaRaSDK.initializeSdkWithApplication(application, listener);
                }, failureCount * 5000L);
                // Skips listener notification, so the caller hears nothing until success or the
                // final failure.
                return; // Don't execute the common logic below
            }
        }

        // SDK init failed and max failure count (including retry) is reached
        // OR SDK init success
        synchronized (RaltaRaSDK.initLock) {
            // Reached on success or after retries run out. In the failure case initFailureCount
            // stays at 3, so a later failed init notifies at once without retrying.
            RaltaRaSDK.initializing = false;
        }

        if (listener != null) {
            // The data argument is always null here.
            listener.onInitializationFinished(success, null, errorMsg);
        }
    }

    /**
     * Initialize Adjust SDK
     */
    private void initializeAdjust() {
        Context context = AppContextHolder.getAppContext();

        String appToken = SdkConfig.getInstance().adjustAppIdentifier;
        // Always the production environment.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        // An empty token returns before any Adjust call, so IabPurchaseTracker.adjustInitialized
        // keeps its old value and no id listeners are registered.
        if (TextUtils.isEmpty(SdkConfig.getInstance().adjustAppIdentifier)) {
            Log.e("", "Adjust app token is empty, skipping the Adjust SDK initialization");
            return;
        }

        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.WARN);
        config.setExternalDeviceId(DeviceInfo.getCustomerId(context));

        AdjustStoreInfo storeInfo = new AdjustStoreInfo("1");
        storeInfo.setStoreAppId(context.getPackageName());
        config.setStoreInfo(storeInfo);
        config.setOnAttributionChangedListener(new AttributionListener());
        config.enableCostDataInAttribution();
        config.enableSendingInBackground();
        config.enablePreinstallTracking();

        // The same customer id as the external device id, also attached to every Adjust callback.
        Adjust.addGlobalCallbackParameter("customerId", DeviceInfo.getCustomerId(context));

        String fbAppId = SdkConfig.getInstance().fbId;
        if (!TextUtils.isEmpty(fbAppId)) {
            config.setFbAppId(fbAppId);
        }

        Adjust.initSdk(config);
        // Flag is set only after Adjust.initSdk has been called.
        IabPurchaseTracker.adjustInitialized = true;

        Adjust.getAdid(new AdjustAdidListener());
        Adjust.getGoogleAdId(context, new AdjustGoogleAdIdListener());
        Adjust.getSdkVersion(new AdjustSdkVersionListener());
    }

    /**
     * Init installation tracking
     */
    private void initializeTracking() {
        // Track app installation
        Context context = AppContextHolder.getAppContext();
        // Install is sent only when the cached flag is unset and it was not already sent in this
        // process. The static flag is set first, so repeated successful inits don't resend it.
        if (!CacheManager.getInstance().getBoolean(false, "isInstalled") &&
                !TrackManager.installTracked) {
            TrackManager.installTracked = true;
            TrackManager.trackEvent("install", new HashMap<>());
            NetworkUtils.reportEvent(context, "install", null, new InstallCallback());
        }

        // Track app open
        context = AppContextHolder.getAppContext();
        // Open is reported at most once per process.
        if (!TrackManager.openTracked) {
            TrackManager.openTracked = true;
            TrackManager.trackEvent("open", new HashMap<>());
            NetworkUtils.reportEvent(context, "open", null, new OpenCallback());
        }
    }

    /**
     * Request the Cloudflare trace
     */
    private void initCloudflareTrace() {
        Context context = AppContextHolder.getAppContext();
        CloudflareTraceHandler cloudflareTraceHandler = new CloudflareTraceHandler();
        NetworkRequest request = NetworkRequest.build(
                System.getProperty("raltara.sdk.traceUrl", "https://cloudflare.com/cdn-cgi/trace"),
                true,
                1,
                null,
                context
        );
        HttpClient.getInstance().requestText(request, new TraceHandler(cloudflareTraceHandler));
    }

    /**
     * Start heartbeat reporting
     */
    private void startHeartbeatReporting() {
        Heartbeat heartbeat = Heartbeat.getInstance();
        // The guard keeps a second report loop from being scheduled. An executor shut down earlier
        // is replaced.
        if (!heartbeat.running) {
            ExecutorService executor = heartbeat.scheduler;
            if (executor == null || executor.isShutdown()) {
                heartbeat.scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            // Marked running before scheduling.
            heartbeat.running = true;
            heartbeat.sendHeartbeat();
        }
    }
}
