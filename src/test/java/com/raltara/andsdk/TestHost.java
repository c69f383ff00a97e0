/*
 * Test support for the game's side. It starts one BackendServer per JVM on first use and points
 * the SDK's domain and trace URL at it through system properties. reset() rewrites the SDK's
 * static singletons and flags so each test begins like a new process. Other helpers initialise the
 * SDK and wait by pumping the main looper, open the dialog activity the SDK requested, find the
 * login dialog's current page and click views by resource name. Tests call reset() first, which
 * also makes sure the server and properties exist before any SDK init.
 */
package com.raltara.andsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.PlayStoreStandIn;
import com.facebook.appevents.AppEventsLogger;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.iab.PurchaseManager;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.internal.DialogBroadcaster;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.network.DomainManager;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.track.IabPurchaseTracker;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.Heartbeat;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.GooglePlayInitializer;
import com.raltara.googleiab.GooglePlayManager;
import com.raltara.standin.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The game's side in tests: one backend stand-in per test JVM that the SDK is pointed at, a fresh
 * SDK state for every test, and waiting on the SDK's network and main-thread work.
 */
public final class TestHost {
    private static BackendServer server;

    /**
     * Synchronized so concurrent callers start only one server; port 0 takes a free port, which
     * baseUrl then reports.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The properties are set only when the server first starts, and always before a test
            // initialises the SDK, because reset calls this first.
            System.setProperty(DomainManager.DOMAINS_PROPERTY, server.baseUrl());
            System.setProperty("raltara.sdk.traceUrl", server.baseUrl() + "/cdn-cgi/trace");
        }
        return server;
    }

    /**
     * The SDK keeps its state in statics, which outlive a Robolectric test: start each test as a
     * new process would.
     */
    public static BackendServer reset() {
        BackendServer backend = server();
        Application app = RuntimeEnvironment.getApplication();
        // The application is stored directly so that init with a null application and
        // getAppContext still find one.
        AppContextHolder.application = app;
        AppContextHolder.lifecycleTracker = null;
        AppContextHolder.activities = new ArrayList();
        AppContextHolder.currentActivity = null;
        DialogBroadcaster.dialogRefs.clear();
        // Nulling these singletons drops the previous test's objects.
        CacheManager.instance = null;
        SdkConfig.instance = null;
        DomainManager.instance = null;
        HttpClient.instance = null;
        TrackManager.instance = null;
        // These flags are cleared so install and open can be reported again in the next test.
        TrackManager.installing = false;
        TrackManager.opening = false;
        TrackManager.installTracked = false;
        TrackManager.openTracked = false;
        TrackManager.pushTokenPending = false;
        TrackManager.preActivating = false;
        TrackManager.lastCdnReportTime = 0;
        IabPurchaseTracker.adjustInitialized = false;
        SdkUtils.debugFlag = null;
        RaltaRaSDK.initialized = false;
        RaltaRaSDK.initializing = false;
        // Set back to zero because aFailingStartIsRetried waits for exactly one failure.
        RaltaRaSDK.initFailureCount = 0;
        RaltaRaSDK.loginDialogShowing = false;
        // Cleared so that events queued in one test are not sent in the next.
        RaltaRaSDK.pendingEvents.clear();
        // The module manager, the purchase manager and the Google Play module are emptied in place
        // instead of being replaced.
        ModuleManager modules = ModuleManager.instance;
        modules.initialized = false;
        modules.moduleList.clear();
        modules.callbackModules.clear();
        modules.loginModules.clear();
        modules.modulesByClass.clear();
        // The heartbeat is stopped and its scheduler shut down so that no ticks from the previous
        // test keep running.
        Heartbeat heartbeat = Heartbeat.instance;
        if (heartbeat != null) {
            heartbeat.running = false;
            if (heartbeat.scheduler != null) {
                heartbeat.scheduler.shutdownNow();
            }
        }
        UserSession.loginedUserId = null;
        UserSession.loginToken = null;
        UserSession.userEmail = null;
        UserSession.isBound = null;
        UserSession.bindType = null;
        UserSession.loginType = null;
        UserSession.serverId = null;
        UserSession.serverName = null;
        UserSession.roleId = null;
        UserSession.roleName = null;
        UserSession.roleLevel = null;
        UserSession.vipLevel = null;
        AccountManager.instance.userLoginListener = null;
        AccountManager.instance.accountCenterListener = null;
        AccountManager.instance.loggedIn = false;
        PurchaseManager store = PurchaseManager.instance;
        // The store settings are put back to the same fixed values for every test.
        store.payMode = "1";
        store.outsideApp = true;
        store.purchasing = false;
        GooglePlayManager play = new GooglePlayInitializer().getModule();
        play.initialized = false;
        play.connected = false;
        play.reconnectAttempted = false;
        play.purchasing = false;
        play.purchaseCallback = null;
        play.productDetailsCache.clear();
        play.invalidProductIds.clear();
        PlayStoreStandIn.reset();
        Adjust.trackedEvents.clear();
        AppEventsLogger.events.clear();
        return backend;
    }

    /** The game's login listener: what it heard, in order. */
    public static final class GameListener implements JoySdkListener.OnSdkUserLoginListener {
        public final List<String> logins = new ArrayList<>();
        public final List<String> logouts = new ArrayList<>();

        @Override
        public void onSdkUserLogin(String userId, String loginToken) {
            logins.add(userId + "/" + loginToken);
        }

        @Override
        public void onSdkUserLogout(String userId) {
            logouts.add(userId);
        }
    }

    /** A new device: no session in memory or in the cache (once the cache's pending writes landed). */
    public static void forgetSession() {
        CacheManager cache = CacheManager.getInstance();
        try {
            // Blocks until the cache executor has run an empty task submitted after any pending
            // writes; an interruption or failure fails the test.
            cache.executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        UserSession.loginToken = null;
        UserSession.loginedUserId = null;
        // The session is cleared from memory and from the cache, so neither place can restore it.
        cache.remove("loginToken");
        cache.remove("loginedUserId");
    }

    /** The body of the last request the stand-in got on that path. */
    public static JSONObject lastBody(String path) {
        List<BackendServer.Request> requests = server().requests(path);
        // An empty request list makes get(-1) throw.
        return requests.get(requests.size() - 1).body();
    }

    /** Initialises the SDK against the stand-in and returns whether it reported success. */
    public static boolean initSdk() {
        return initSdk(RuntimeEnvironment.getApplication());
    }

    public static boolean initSdk(Application application) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        RaltaRaSDK.initializeSdkWithApplication(application, (success, data, message) -> result.set(success));
        await("SDK initialisation", () -> result.get() != null);
        // The result is unboxed, so a null success value would throw here.
        return result.get();
    }

    /** Runs the main looper until the condition holds; the SDK's requests run on its own threads. */
    public static void await(String what, BooleanSupplier condition) {
        // The limit is 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass runs the main-looper tasks that are due, then sleeps 10 ms so the SDK's
            // background threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever the work that met the condition posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the dialog activity that the SDK asked for, as the system would. */
    public static FragmentActivityWrapper openDialogActivity() {
        // Unlike the peek used in the tests, this consumes the intent, so each call takes the next
        // started activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !FragmentActivityWrapper.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the SDK started no dialog activity: " + intent);
        }
        // setup drives the activity through create, start and resume; the idle that follows lets
        // pending fragment work run.
        FragmentActivityWrapper activity = Robolectric.buildActivity(FragmentActivityWrapper.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static LoginDialogFragment dialog(FragmentActivityWrapper activity) {
        // Returns null when no fragment carries this tag, and page() would then fail on it.
        return (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    /** The page shown in the login dialog. */
    public static Fragment page(FragmentActivityWrapper activity) {
        // The page is the child fragment in the dialog's fragment_container.
        return dialog(activity).getChildFragmentManager().findFragmentById(ResourceUtils.getViewId("fragment_container"));
    }

    public static <T extends View> T view(Fragment page, String id) {
        return page.requireView().findViewById(ResourceUtils.getViewId(id));
    }

    public static void click(Fragment page, String id) {
        view(page, id).performClick();
        // The idle runs the main-thread work that the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Activity gameActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TestHost() {
    }
}
