/*
 * Exposes the static calls a game makes into the SDK: initialization, login and account dialogs,
 * server and role reporting, event tracking, product lookup and purchases.
 * initializeSdkWithApplication prepares the application holder, registers modules, loads theme
 * colors, then sends a /start request whose handler is handed the caller's listener. Many calls
 * return early or report failure while the shared initialized flag is false. Events tracked before
 * that point wait in pendingEvents under eventLock until flushPendingEvents replays them. Server
 * and role values are written into UserSession before the matching event is tracked and uploaded.
 */
package com.raltara.andsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.config.ThemeColors;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.external.SdkExtension;
import com.raltara.andsdk.iab.PaymentConfigCallback;
import com.raltara.andsdk.iab.PurchaseManager;
import com.raltara.andsdk.iab.TppLinkCallback;
import com.raltara.andsdk.iab.UnfinishedCheckCallback;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.network.ConfigResponseHandler;
import com.raltara.andsdk.network.CustomerServiceUrlHandler;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.network.PaymentOptionsHandler;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.track.CdnSpeedCallback;
import com.raltara.andsdk.track.SilentCallback;
import com.raltara.andsdk.track.PendingEvent;
import com.raltara.andsdk.track.IgnoredCallback;
import com.raltara.andsdk.track.DiscardCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.CustomerServiceUrlCallback;
import com.raltara.andsdk.ui.dialog.DialogType;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.GooglePlayManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RaltaRaSDK {
    /**
     * Gate checked by many entry points before they touch purchase, login, dialog or tracking
     * state; while it is false, trackEvent queues events instead of sending them.
     */
    public static boolean initialized = false;
    public static int initFailureCount = 0;
    /**
     * Set under initLock by the first initializeSdkWithApplication call, so repeated or concurrent
     * calls are ignored and never reach their listener.
     */
    public static boolean initializing = false;
    /**
     * Shared by the login dialog and the account center, so only one of the two can be requested
     * at a time; resetLoginState sets it back to false.
     */
    public static boolean loginDialogShowing = false;
    public static final Object initLock = new Object();
    public static final Object loginLock = new Object();
    public static final Object eventLock = new Object();
    /**
     * Events tracked before initialization, oldest first, capped at 50 entries by trackEvent and
     * only touched while holding eventLock.
     */
    public static final ArrayList<PendingEvent> pendingEvents = new ArrayList<>();

    /**
     * Sends every queued pre-initialization event through TrackManager; returns at once when the
     * queue is empty.
     */
    public static void flushPendingEvents() {
        ArrayList<PendingEvent> toFlush;
        synchronized (eventLock) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            // Copying and clearing inside the lock and sending outside it keeps trackEvent from
            // waiting on the sends; events queued during a flush stay for the next call.
            toFlush = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        Iterator<PendingEvent> it = toFlush.iterator();
        while (it.hasNext()) {
            PendingEvent event = it.next();
            // Each event is sent in its own try, so one failure is logged and the rest still go
            // out; a failed event is not put back in the queue.
            try {
                TrackManager.getInstance().trackCustomEvent(AppContextHolder.getAppContext(), event.eventName, event.params);
            } catch (Throwable error) {
                SdkUtils.logFormatted("Failed to flush pending event [%s]: %s", event.eventName, error.getMessage());
            }
        }
        // The count is the size of the whole batch, including events whose send failed.
        SdkUtils.logFormatted("Events [%d] flushed", toFlush.size());
    }

    /**
     * Returns false before initialization; afterwards it reports whether PurchaseManager has a
     * custom pay mode, the same test showTpp uses.
     */
    public static boolean canShowTpp() {
        if (initialized) {
            return PurchaseManager.instance.hasCustomPayMode();
        }
        SdkUtils.logFormatted("SDK not initialized, cannot check Tpp availability", new Object[0]);
        return false;
    }

    /**
     * Passes an empty server id, so the server block in the next method is skipped and the
     * UserSession server fields keep their earlier values.
     */
    public static void createNewRoleWithRoleId(String roleId, String roleName) {
        createNewRoleWithRoleIdAndServerId(roleId, roleName, "", "");
    }

    public static void createNewRoleWithRoleIdAndServerId(String roleId, String roleName, String serverId, String serverName) {
        // Server values are recorded only for a non-empty id; the role is recorded either way, and
        // each event is both tracked locally and uploaded.
        if (!TextUtils.isEmpty(serverId)) {
            UserSession.serverId = serverId;
            UserSession.serverName = serverName;
            TrackManager.getInstance();
            Context serverContext = AppContextHolder.getAppContext();
            HashMap<String, String> serverParams = new HashMap<>();
            serverParams.put("serverId", serverId);
            serverParams.put("serverName", serverName);
            TrackManager.trackEvent("server", serverParams);
            NetworkUtils.uploadEvent(serverContext, "server", serverParams, new DiscardCallback());
        }
        UserSession.roleId = roleId;
        UserSession.roleName = roleName;
        TrackManager.getInstance();
        Context roleContext = AppContextHolder.getAppContext();
        HashMap<String, String> roleParams = new HashMap<>();
        roleParams.put("roleId", roleId);
        roleParams.put("roleName", roleName);
        TrackManager.trackEvent("role", roleParams);
        NetworkUtils.uploadEvent(roleContext, "role", roleParams, new IgnoredCallback());
    }

    /**
     * The order is: server event, then enter event, then a check of unfinished store purchases,
     * then a fetch of payment options using the config apiVersionCode.
     */
    public static void enterGameWithRoleId(String roleId, String roleName, String serverId, String serverName, int roleLevel, int vipLevel) {
        // Unlike createNewRoleWithRoleIdAndServerId, the server is recorded even when serverId is
        // empty.
        UserSession.serverId = serverId;
        UserSession.serverName = serverName;
        TrackManager.getInstance();
        Context serverContext = AppContextHolder.getAppContext();
        HashMap<String, String> serverParams = new HashMap<>();
        serverParams.put("serverId", serverId);
        serverParams.put("serverName", serverName);
        TrackManager.trackEvent("server", serverParams);
        NetworkUtils.uploadEvent(serverContext, "server", serverParams, new DiscardCallback());
        UserSession.roleId = roleId;
        UserSession.roleName = roleName;
        // Levels are stored as decimal strings, for example roleLevel 12 becomes "12", and the
        // same strings go into the enter event.
        UserSession.roleLevel = "" + roleLevel;
        UserSession.vipLevel = "" + vipLevel;
        TrackManager.getInstance();
        Context enterContext = AppContextHolder.getAppContext();
        HashMap<String, String> enterParams = new HashMap<>();
        enterParams.put("roleId", roleId);
        enterParams.put("roleName", roleName);
        enterParams.put("serverId", serverId);
        enterParams.put("serverName", serverName);
        enterParams.put("roleLevel", "" + roleLevel);
        enterParams.put("vipLevel", "" + vipLevel);
        TrackManager.trackEvent("enter", enterParams);
        NetworkUtils.uploadEvent(enterContext, "enter", enterParams, new SilentCallback());
        PurchaseManager purchaseManager = PurchaseManager.instance;
        purchaseManager.queryStorePurchases(false, new UnfinishedCheckCallback());
        Context optionsContext = AppContextHolder.getAppContext();
        PaymentConfigCallback configCallback = new PaymentConfigCallback(purchaseManager);
        // The options request carries no params; its response reaches PaymentOptionsHandler, which
        // passes it to a PaymentConfigCallback bound to the same PurchaseManager used for the
        // purchase check.
        NetworkRequest optionsRequest = NetworkRequest.create("/standard-event/optional1", SdkConfig.getInstance().apiVersionCode, null, optionsContext);
        HttpClient.getInstance().requestJson(optionsRequest, new PaymentOptionsHandler(configCallback));
    }

    /**
     * Builds one info map per product cached in the payment module; returns an empty list before
     * initialization or when nothing is cached.
     */
    public static List<Map<String, String>> getAllProductsInfo() {
        if (!initialized) {
            SdkUtils.logFormatted("Cant get product info without initializing", new Object[0]);
            return Collections.emptyList();
        }
        // The payment module must be a GooglePlayManager, since any other type makes this cast
        // throw ClassCastException.
        GooglePlayManager playManager = (GooglePlayManager) PurchaseManager.instance.paymentModule;
        if (playManager.productDetailsCache.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<Map<String, String>> products = new ArrayList<>();
        // The cache entries are untyped here, so each key is cast to String and looked up again
        // through getProductInfo.
        for (Object entry : playManager.productDetailsCache.entrySet()) {
            products.add(playManager.getProductInfo((String) ((Map.Entry) entry).getKey()));
        }
        return products;
    }

    /**
     * Returns an empty map before initialization; otherwise the payment module's result is
     * returned as is, under the same GooglePlayManager precondition as getAllProductsInfo.
     */
    public static Map<String, String> getProductInfoForProductId(String productId) {
        if (!initialized) {
            SdkUtils.logFormatted("Cant get product info for product [%s] without initializing", productId);
            return Collections.emptyMap();
        }
        return ((GooglePlayManager) PurchaseManager.instance.paymentModule).getProductInfo(productId);
    }

    public static String getSdkVersion() {
        return "1.2.8";
    }

    public static void handleIntent(Intent intent) {
        ModuleManager.instance.getPaymentModule();
    }

    /**
     * Runs once per process: claims the initializing flag, prepares the application and activity
     * list, registers modules, loads theme colors and starts the /start request.
     */
    public static void initializeSdkWithApplication(Application application, JoySdkListener.OnInitializationFinishedListener listener) {
        synchronized (initLock) {
            // The check and the set happen under one lock, so of two racing callers exactly one
            // proceeds and the other only logs.
            if (initializing) {
                SdkUtils.logFormatted("SDK initialization already in progress, ignoring request", new Object[0]);
                return;
            }
            initializing = true;
        }
        // The first Application supplied is kept and later ones are ignored. With no Application
        // supplied and none held, initApplication supplies one. The held one is used from here on.
        if (application != null && AppContextHolder.application == null) {
            AppContextHolder.application = application;
        } else if (AppContextHolder.application == null) {
            AppContextHolder.initApplication();
        }
        application = AppContextHolder.application;
        // The activity list is created only once and kept across calls.
        if (AppContextHolder.activities == null) {
            AppContextHolder.activities = new ArrayList<>();
        }
        AppContextHolder.registerLifecycleTracker();
        ModuleManager moduleManager = ModuleManager.instance;
        Context moduleContext = application.getApplicationContext();
        // Modules are registered by class-name string, and only on the first run, because the
        // ModuleManager initialized flag is set right after.
        if (moduleManager.initialized) {
            SdkUtils.logFormatted("ModuleManager already initialized", new Object[0]);
        } else {
            moduleManager.context = moduleContext.getApplicationContext();
            moduleManager.registerModule("com.raltara.facebook.FacebookInitializer");
            moduleManager.registerModule("com.raltara.googleiab.GooglePlayInitializer");
            moduleManager.registerModule("com.raltara.fcm.FirebaseMessagingInitializer");
            moduleManager.registerModule("com.raltara.firebase.FirebaseInitializer");
            moduleManager.registerModule("com.raltara.googlelogin.GoogleLoginInitializer");
            moduleManager.registerModule("com.raltara.vklogin.VkLoginInitializer");
            moduleManager.registerModule("com.raltara.rustore.RustoreInitializer");
            moduleManager.initialized = true;
        }
        // Load theme colors from the bundled theme.json asset
        Context themeContext = application.getApplicationContext();
        try {
            // Lines are joined with no separators, which keeps the JSON valid because line breaks
            // are only whitespace to the parser.
            BufferedReader reader = new BufferedReader(new InputStreamReader(themeContext.getAssets().open("theme.json")));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            reader.close();
            // A file without a colors object loads nothing; a missing file or bad JSON is printed
            // and initialization goes on. Each key found overwrites the same key in
            // ThemeColors.colors.
            JSONObject colors = new JSONObject(builder.toString()).optJSONObject("colors");
            if (colors != null) {
                Iterator<String> keys = colors.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ThemeColors.colors.put(key, colors.getString(key));
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        Context requestContext = application.getApplicationContext();
        SdkInitializer initializer = new SdkInitializer(application, listener);
        // /start is sent with an empty apiVersion because no config exists yet. The listener goes
        // to SdkInitializer, and this method itself never calls it.
        NetworkRequest startRequest = NetworkRequest.create("/start", "", null, requestContext);
        HttpClient.getInstance().requestJson(startRequest, new ConfigResponseHandler(initializer));
    }

    /**
     * Requires initialization; a second call while a dialog is flagged as showing is dropped
     * without calling its listener.
     */
    public static void loginWithCompletion(JoySdkListener.OnSdkUserLoginListener listener) {
        if (!initialized) {
            Log.e("RaltaRaSDK", "Cant login without initializing");
            return;
        }
        synchronized (loginLock) {
            if (loginDialogShowing) {
                Log.d("RaltaRaSDK", "Login dialog is already showing, ignoring request");
                return;
            }
            loginDialogShowing = true;
        }
        // The listener is stored before the dialog starts so the dialog can report its result
        // through AccountManager; a later call replaces it.
        AccountManager.instance.userLoginListener = listener;
        FragmentActivityWrapper.startDialogActivity(AppContextHolder.getAppContext(), DialogType.LOGIN, null);
    }

    public static void purchaseProductWithId(String productId, String orderId, String amount, String currencyCode, String extraData, JoySdkListener.OnPurchaseCompletedListener listener) {
        // Without a current activity the listener is called at once on the caller's thread with
        // false, so it must not be null on that path.
        if (AppContextHolder.getCurrentActivity() == null) {
            SdkUtils.logFormatted("Cant purchase product [%s] without activity", productId);
            listener.onPurchaseCompleted(false, productId, "Cant purchase product without activity");
        } else {
            // The caller's listener is wrapped so the payment flow reports back through
            // PurchaseCallbackWrapper.
            PurchaseManager.instance.payByMode(AppContextHolder.getCurrentActivity(), orderId, productId, amount, currencyCode, extraData, new PurchaseCallbackWrapper(listener));
        }
    }

    /**
     * Clears the flag shared by the login dialog and the account center so either can be requested
     * again.
     */
    public static void resetLoginState() {
        loginDialogShowing = false;
    }

    /**
     * Requires both initialization and a non-empty login token before it claims the shared dialog
     * flag.
     */
    public static void showAccountCenter() {
        if (!initialized) {
            Log.e("RaltaRaSDK", "Cant show account center without initializing");
            return;
        }
        if (TextUtils.isEmpty(UserSession.getLoginToken())) {
            Log.e("RaltaRaSDK", "Cant show account center without login");
            return;
        }
        synchronized (loginLock) {
            if (loginDialogShowing) {
                Log.d("RaltaRaSDK", "Account center dialog is already showing, ignoring request");
                return;
            }
            loginDialogShowing = true;
        }
        FragmentActivityWrapper.startDialogActivity(AppContextHolder.getAppContext(), DialogType.ACCOUNT_CENTER, null);
    }

    /**
     * Fetches the customer service address with the current apiVersionCode; the result goes
     * through CustomerServiceUrlHandler to CustomerServiceUrlCallback.
     */
    public static void showCustomerServiceDialog() {
        if (!initialized) {
            android.util.Log.d("RaltaraSDK", "SDK is not initialization");
        } else {
            Context context = AppContextHolder.getAppContext();
            CustomerServiceUrlCallback callback = new CustomerServiceUrlCallback();
            HashMap<String, String> params = new HashMap<>();
            // An empty params map is sent here, whereas the payment options request in
            // enterGameWithRoleId sends null.
            NetworkRequest request = NetworkRequest.create("/yooland/ticket", SdkConfig.getInstance().apiVersionCode, params, context);
            HttpClient.getInstance().requestJson(request, new CustomerServiceUrlHandler(callback));
        }
    }

    /**
     * Before initialization this only logs; afterwards the popup type is handed to
     * PurchaseManager.
     */
    public static void showPopupDialog(int popupType, SdkExtension extension) {
        if (!initialized) {
            android.util.Log.d("RaltaraSDK", "SDK is not initialization");
        } else {
            PurchaseManager.instance.showPopup(popupType);
        }
    }

    /**
     * Reports one of three outcomes: a payment link request when a custom pay mode exists, or a
     * false result with a reason when it does not or the SDK is not initialized. A null listener
     * is allowed only on the two failure paths.
     */
    public static void showTpp(JoySdkListener.OnTppResultListener listener) {
        if (initialized) {
            PurchaseManager purchaseManager = PurchaseManager.instance;
            if (purchaseManager.hasCustomPayMode()) {
                NetworkUtils.requestPaymentLink(AppContextHolder.getAppContext(), null, new TppLinkCallback(purchaseManager, listener));
                return;
            }
            SdkUtils.logFormatted("Third party payment is not enabled", new Object[0]);
            if (listener != null) {
                listener.onResult(false, "Third party payment is not enabled");
                return;
            }
            return;
        }
        SdkUtils.logFormatted("SDK not initialized, cannot show Tpp", new Object[0]);
        if (listener != null) {
            listener.onResult(false, "SDK not initialized");
        }
    }

    /**
     * Reports download progress at most once every 5 seconds, except that a finished download is
     * always reported.
     */
    public static void trackCdnDownload(String resourceName, String version, long totalSize, long currentSize, float speed) {
        if (!initialized) {
            return;
        }
        TrackManager.getInstance();
        Context context = AppContextHolder.getAppContext();
        // With totalSize 200 and currentSize 50 progress is 0.25 and the report may be throttled;
        // with currentSize 200 progress is 1.0, so it counts as finished. A totalSize of 0 gives
        // progress 0 and never counts as finished.
        float progress = totalSize > 0L ? (float) currentSize / totalSize : 0.0F;
        boolean finished = progress >= 1.0F || (currentSize >= totalSize && totalSize > 0L);
        long now = System.currentTimeMillis() / 1000L;
        // Throttle progress reports to one every 5 seconds unless the download is complete
        if (now - TrackManager.lastCdnReportTime < 5L && !finished) {
            Log.d("JoySDK_TrackManager", "JoySDK trackCdnDownload: Skipping report, less than 5 seconds since last report");
            return;
        }
        // The report time is a shared static on TrackManager, updated only when a report passes
        // the throttle, so a report at 100 s blocks unfinished reports until 105 s.
        TrackManager.lastCdnReportTime = now;
        HashMap<String, String> params = new HashMap<>();
        params.put("resourceName", resourceName);
        params.put("version", version);
        params.put("totalSize", String.valueOf(totalSize));
        params.put("currentSize", String.valueOf(currentSize));
        params.put("speed", String.valueOf(speed));
        TrackManager.trackEvent("cdnDownloadSpeed", params);
        NetworkUtils.uploadEvent(context, "cdnDownloadSpeed", params, new CdnSpeedCallback());
    }

    /**
     * Drops events with no name; once initialized it sends straight to TrackManager, and before
     * that it queues the event for flushPendingEvents.
     */
    public static void trackEvent(String eventName, Map<String, String> params) {
        if (TextUtils.isEmpty(eventName)) {
            SdkUtils.logFormatted("Cant track event without name", new Object[0]);
            return;
        }
        if (initialized) {
            TrackManager.getInstance().trackCustomEvent(AppContextHolder.getAppContext(), eventName, params);
            return;
        }
        SdkUtils.logFormatted("Event [%s] enqueued for flush", eventName);
        synchronized (eventLock) {
            // At the cap the oldest event is removed first, so a 51st queued event evicts the
            // first and the queue stays at 50.
            if (pendingEvents.size() >= 50) {
                pendingEvents.remove(0);
            }
            // The params are copied so later changes by the caller do not affect the queued event;
            // null params stay null.
            HashMap<String, String> eventParams = params == null ? null : new HashMap<>(params);
            pendingEvents.add(new PendingEvent(eventName, eventParams));
        }
    }

    /**
     * The listener is stored even when showAccountCenter then returns early because the SDK is not
     * initialized, there is no login token, or a dialog is already showing.
     */
    public static void showAccountCenter(JoySdkListener.OnAccountCenterListener listener) {
        AccountManager.instance.accountCenterListener = listener;
        showAccountCenter();
    }
}
