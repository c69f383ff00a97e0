/*
 * Runs a single shared purchase flow on top of a payment module that every method casts to
 * GooglePlayManager. init must run first because it sets paymentModule and finishedIds, which the
 * other instance methods dereference. payByMode picks a route from payMode: a third-party payment
 * link, a payment chooser, a direct payment request, or the store. The store route checks the
 * connection and the login, blocks re-entry with purchasing, and queries unfinished store
 * purchases before buying. createOrder builds a purchase record, either from the trade cache or
 * from scratch, and sends it for receipt verification. consumePurchase records each purchase token
 * in the cached finishedIds list before asking the store to consume it.
 */
package com.raltara.andsdk.iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonSyntaxException;
import com.raltara.andsdk.PurchaseCallbackWrapper;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.ModuleMarker;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.network.PaymentLinkHandler;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.StringMapToken;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.googleiab.ConsumeResultListener;
import com.raltara.googleiab.GooglePlayManager;
import com.raltara.googleiab.PurchasesQueryListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * In-App Purchase (IAP) Manager - Portal for all payment operations.
 */
public final class PurchaseManager {

    /**
     * An eagerly created singleton; PayLinkCallback reaches the store flow through this field.
     */
    public static final PurchaseManager instance = new PurchaseManager();

    /**
     * Set by init. Every use casts it to GooglePlayManager, so a module of another type would fail
     * with a ClassCastException.
     */
    public ModuleMarker paymentModule;

    /**
     * "2", "3" and "4" select the routes in payByMode; "1", null and any other value fall through
     * to store payment.
     */
    public String payMode = "1";

    /**
     * Only forwarded by payByMode to reportThirdPartyOrder, which hands it to the
     * PaymentLinkCallback.
     */
    public boolean outsideApp = true;

    /**
     * Purchase tokens already handed to the store for consumption, persisted under
     * "store_finished_ids". It stays null until init runs, and consumePurchase throws a
     * NullPointerException before then.
     */
    public List finishedIds;

    public final CacheListener purchaseVerifier = new CacheListener(this);

    /**
     * Initialize payment system.
     */
    public final void init(Context context) {
        // requireNonNull throws a NullPointerException carrying a fixed message when no payment
        // module is registered, so init fails fast.
        ModuleMarker module = paymentModule = Objects.requireNonNull(
            ModuleManager.instance.getPaymentModule(),
            "\u652f\u4ed8\u6a21\u5757\u672a\u6ce8\u518c\uff0c\u8bf7\u68c0\u67e5SDK\u529f\u80fd\u914d\u7f6e\u662f\u5426\u6b63\u786e"
        );

        PayModuleInitCallback initCallback = new PayModuleInitCallback(this);
        GooglePlayManager manager = (GooglePlayManager) module;
        // The initialized guard makes repeated init calls reuse the existing billing client, but
        // the cache restore below still runs on every call.
        if (!manager.initialized) {
            manager.billingClient = BillingClient.newBuilder(context)
                    .setListener(manager.purchaseUpdateListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();
            // The setup callback and the back reference are wired before connectBillingClient, so
            // they are in place when the connection result arrives.
            manager.setupCallback = initCallback;
            manager.purchaseManager = this;
            SdkUtils.logFormatted("GooglePayManager initialized");
            manager.initialized = true;
            manager.connectBillingClient();
        }

        // Restore the purchase tokens that were already handed to the store for consumption
        CacheManager cacheManager = CacheManager.getInstance();
        Type type = new ListTypeToken().getType();
        Object obj = new ArrayList<>();
        String json = cacheManager.getString("store_finished_ids", null);
        if (json != null) {
            try {
                // On malformed JSON the error is logged and finishedIds falls back to the empty
                // list created above.
                obj = cacheManager.gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                Log.e("CacheManager", "Error parsing JSON for key: ".concat("store_finished_ids"), e);
            }
        }
        finishedIds = (List)obj;
    }

    /**
     * Set when a store purchase starts in purchaseFromStore. While it is true, further store
     * purchases return without calling their listener.
     */
    public boolean purchasing = false;

    public final boolean hasCustomPayMode() {
        // True for null and for any value other than "1", including "2", "3" and "4".
        return !Objects.equals(payMode, "1");
    }

    /**
     * Every failure goes through handler.handleUnfinishedPurchases(false, null, message), so the callback is
     * always answered exactly once from this method.
     */
    public final void queryStorePurchases(boolean isSilent, Callback callback) {
        // The handler is built first so that both the success path, via PurchasesQueryListener,
        // and every failure path report through it.
        PurchaseRecoveryHandler handler = new PurchaseRecoveryHandler(this, callback, isSilent);
        GooglePlayManager manager = (GooglePlayManager) this.paymentModule;
        if (!manager.initialized) {
            SdkUtils.logFormatted("GooglePayManager not initialized");
            handler.handleUnfinishedPurchases(false, null, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }
        // The billing client must be ready and the manager's connected flag must be set before
        // in-app purchases can be queried.
        if (manager.billingClient.isReady() && manager.connected) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            manager.billingClient.queryPurchasesAsync(params, new PurchasesQueryListener(handler));
            return;
        }
        // Not connected: try to reconnect once, then report the failure
        if (!manager.reconnectAttempted) {
            // connectBillingClient runs before the flag is set, and the flag is never cleared
            // here, so only the first disconnected query triggers a reconnect. That query still
            // fails below, even if the reconnect later succeeds.
            manager.connectBillingClient();
            manager.reconnectAttempted = true;
        }
        handler.handleUnfinishedPurchases(false, null, ResourceUtils.getLocalizedString("error_iap_not_connected"));
    }

    /**
     * If a trade is cached under tradeId, it is reused, with transactionId, receipt and
     * purchaseData replaced by the current arguments. Otherwise a fresh record is built in store
     * mode "1". In both cases the base price and currency are refreshed from the store's price for
     * productId.
     */
    public final void createOrder(
            String productId,
            String tradeId,
            String receipt,
            String transactionId,
            String purchaseData,
            Callback callback) {

        // A null tradeId is rejected with false. An empty one skips the cache and builds a fresh
        // record.
        if (tradeId == null) {
            callback.accept(false);
            return;
        }

        PurchaseInfo purchaseInfo = null;

        if (!tradeId.isEmpty()) {
            CacheManager cacheManager = CacheManager.getInstance();
            Type mapType = new StringMapToken().getType();
            // The cache key is the trade id itself, the same key saveTradeCache writes with.
            String json = cacheManager.getString(tradeId, null);
            Object obj;
            if (json != null) {
                try {
                    // A parse failure is logged and treated like a cache miss, so the code builds
                    // a fresh record.
                    obj = cacheManager.gson.fromJson(json, mapType);
                } catch (JsonSyntaxException e) {
                    Log.e("CacheManager", "Error parsing JSON for key: ".concat(tradeId), e);
                    obj = null;
                }
            } else {
                obj = null;
            }

            // Missing cache fields become "" rather than null.
            if (obj != null) {
                // The cached map is expected to hold the keys written by PurchaseInfo.toMap, since
                // saveTradeCache stores that map.
                Map cachedTrade = (Map)obj;
                purchaseInfo = new PurchaseInfo();
                Object cachedTradeId = cachedTrade.get("tradeId");
                purchaseInfo.tradeId = cachedTradeId != null ? String.valueOf(cachedTradeId) : "";
                Object cachedProductId = cachedTrade.get("productId");
                purchaseInfo.productId = cachedProductId != null ? String.valueOf(cachedProductId) : "";
                Object cachedReceipt = cachedTrade.get("receipt");
                purchaseInfo.receipt = cachedReceipt != null ? String.valueOf(cachedReceipt) : "";
                Object cachedTransactionId = cachedTrade.get("transactionId");
                purchaseInfo.transactionId = cachedTransactionId != null ? String.valueOf(cachedTransactionId) : "";
                Object extra = cachedTrade.get("extra");
                purchaseInfo.extra = extra != null ? String.valueOf(extra) : "";
                Object amount = cachedTrade.get("amount");
                purchaseInfo.amount = amount != null ? String.valueOf(amount) : "";
                Object currencyCode = cachedTrade.get("currencyCode");
                purchaseInfo.currencyCode = currencyCode != null ? String.valueOf(currencyCode) : "";
                Object originalAmount = cachedTrade.get("originalAmount");
                purchaseInfo.originalAmount = originalAmount != null ? String.valueOf(originalAmount) : "";
                Object originalCurrencyCode = cachedTrade.get("originalCurrencyCode");
                purchaseInfo.originalCurrencyCode = originalCurrencyCode != null ? String.valueOf(originalCurrencyCode) : "";
                Object accountId = cachedTrade.get("accountId");
                purchaseInfo.accountId = accountId != null ? String.valueOf(accountId) : "";
                Object serverId = cachedTrade.get("serverId");
                purchaseInfo.serverId = serverId != null ? String.valueOf(serverId) : "";
                Object serverName = cachedTrade.get("serverName");
                purchaseInfo.serverName = serverName != null ? String.valueOf(serverName) : "";
                Object roleId = cachedTrade.get("roleId");
                purchaseInfo.roleId = roleId != null ? String.valueOf(roleId) : "";
                Object roleName = cachedTrade.get("roleName");
                purchaseInfo.roleName = roleName != null ? String.valueOf(roleName) : "";
                Object tradeVersion = cachedTrade.get("tradeVersion");
                purchaseInfo.tradeVersion = tradeVersion != null ? String.valueOf(tradeVersion) : "";
                Object uuid = cachedTrade.get("uuid");
                purchaseInfo.uuid = uuid != null ? String.valueOf(uuid) : "";
                Object storeKitType = cachedTrade.get("storeKitType");
                purchaseInfo.storeKitType = storeKitType != null ? String.valueOf(storeKitType) : "";
                Object payId = cachedTrade.get("payId");
                purchaseInfo.payId = payId != null ? String.valueOf(payId) : "";
                Object originalId = cachedTrade.get("originalId");
                purchaseInfo.originalId = originalId != null ? String.valueOf(originalId) : "";
                Object storeType = cachedTrade.get("storeType");
                purchaseInfo.storeType = storeType != null ? String.valueOf(storeType) : "";
                Object storePurchaseData = cachedTrade.get("purchaseData");
                purchaseInfo.purchaseData = storePurchaseData != null ? String.valueOf(storePurchaseData) : "";
            }
        }

        // A cached record keeps its own productId, amount and currencyCode. Only the store-side
        // values from this call overwrite it.
        if (purchaseInfo != null) {
            purchaseInfo.transactionId = (transactionId != null) ? transactionId : "";
            purchaseInfo.receipt = (receipt != null) ? receipt : "";
            // Unlike transactionId and receipt, purchaseData is copied as given and can stay null.
            purchaseInfo.purchaseData = purchaseData;
        }
        else {
            purchaseInfo = new PurchaseInfo();
            purchaseInfo.productId = (productId != null) ? productId : "";
            purchaseInfo.transactionId = (transactionId != null) ? transactionId : "";
            purchaseInfo.receipt = (receipt != null) ? receipt : "";
            // The fresh record keeps the given trade id.
            purchaseInfo.tradeId = tradeId;
            purchaseInfo.purchaseData = purchaseData;
            // A fresh record is marked as store type "1"; a cached record keeps whatever storeType
            // it was saved with.
            purchaseInfo.storeType = "1";

            // For a fresh record, amount and currencyCode come from the same store lookup as
            // originalAmount and originalCurrencyCode below. Both pairs end up equal, or "" when
            // the product is unknown to the store.
            String price = ((GooglePlayManager) paymentModule).getPriceText(productId);
            purchaseInfo.amount = (price != null) ? price : "";

            String currency = ((GooglePlayManager) paymentModule).getCurrencyCode(productId);
            purchaseInfo.currencyCode = (currency != null) ? currency : "";
        }

        // This lookup uses the productId argument even when the cached record names another
        // product.
        String price = ((GooglePlayManager) paymentModule).getPriceText(productId);
        purchaseInfo.originalAmount = (price != null) ? price : "";

        String currency = ((GooglePlayManager) paymentModule).getCurrencyCode(productId);
        purchaseInfo.originalCurrencyCode = (currency != null) ? currency : "";

        // The callback gets the raw receipt argument, which may be null, not the "" substituted
        // into purchaseInfo.receipt.
        Context context = AppContextHolder.getAppContext();
        ((GooglePlayManager) paymentModule).verifyReceipt(context, purchaseInfo, "1", new ConsumePurchaseCallback(
                this,
                receipt,
                purchaseInfo,
                productId,
                tradeId,
                callback
        ));
    }

    public final void payByMode(
            Activity activity,
            String payId,
            String productId,
            String amount,
            String currencyCode,
            String extra,
            PurchaseCallbackWrapper callbackWrapper) {

        // Store price and currency are looked up before dispatch. The third-party, chooser and
        // request routes use them, while the store route ignores them.
        String localPrice = ((GooglePlayManager) paymentModule).getPriceText(productId);
        String localCurrency = ((GooglePlayManager) paymentModule).getCurrencyCode(productId);

        // Objects.equals keeps a null payMode from throwing; null falls through to the store
        // branch.
        if (Objects.equals(payMode, "2")) {
            SdkUtils.logFormatted("Only third party payment enabled");
            reportThirdPartyOrder(
                    productId,
                    payId,
                    amount,
                    currencyCode,
                    localPrice,
                    localCurrency,
                    extra,
                    outsideApp,
                    callbackWrapper);
        }
        else if (Objects.equals(payMode, "3")) {
            // The adapter keeps every purchase argument together with the local price, so the
            // user's later choice can continue with the same data.
            PaymentChooser.showPaymentOptions(
                    activity,
                    new PayCallbackAdapter(
                            this,
                            activity,
                            callbackWrapper,
                            productId,
                            payId,
                            amount,
                            currencyCode,
                            extra,
                            localPrice,
                            localCurrency
                    ));
        }
        else if (Objects.equals(payMode, "4")) {
            PaymentChooser.submitPaymentRequest(
                    productId,
                    payId,
                    amount,
                    currencyCode,
                    localPrice,
                    localCurrency,
                    extra,
                    callbackWrapper);
        }
        else {
            // Reached for "1", null and any unrecognised mode.
            SdkUtils.logFormatted("Only store payment enabled");
            purchaseFromStore(
                    activity,
                    productId,
                    payId,
                    amount,
                    currencyCode,
                    extra,
                    callbackWrapper);
        }
    }

    public final void purchaseFromStore(
            Activity activity,
            String productId,
            String payId,
            String amount,
            String currencyCode,
            String extra,
            JoySdkListener.OnPurchaseCompletedListener listener) {

        GooglePlayManager manager = (GooglePlayManager) this.paymentModule;
        // Not initialized, client not ready and not connected are all reported with the same
        // not-initialized message, and unlike queryStorePurchases no reconnect is tried.
        if (!(manager.initialized && manager.billingClient.isReady() && manager.connected)) {
            listener.onPurchaseCompleted(false, productId, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }

        // A null role or server id is turned into "" so that one emptiness check covers both the
        // null and the empty case.
        String roleId = (UserSession.roleId == null) ? "" : UserSession.roleId;
        String serverId = (UserSession.serverId == null) ? "" : UserSession.serverId;

        if (roleId.isEmpty() || serverId.isEmpty()) {
            listener.onPurchaseCompleted(false, productId, ResourceUtils.getLocalizedString("error_user_not_login"));
            return;
        }

        // A second purchase while one is in progress returns without calling its listener.
        if (purchasing) {
            return;
        }

        purchasing = true;
        // The flag is set and the loading dialog shown before the asynchronous query, so the
        // re-entry check above sees it.
        AccountManager.showLoadingDialog();

        // The query runs silently. PurchaseValidationCallback receives its result and carries
        // everything needed to continue to the actual store purchase.
        queryStorePurchases(true, new PurchaseValidationCallback(
                this,
                productId,
                listener,
                amount,
                currencyCode,
                extra,
                payId,
                activity
        ));
    }

    public final void consumePurchase(String receiptToken, String tradeId, Callback callback) {
        // The token is recorded and persisted before consumption is attempted, so it stays in the
        // list even when the consumption below fails. Duplicates are skipped, and the whole list
        // is rewritten on each new token.
        if (!finishedIds.contains(receiptToken)) {
            finishedIds.add(receiptToken);
            // putObject takes the value first and the key second.
            CacheManager.getInstance().putObject(finishedIds, "store_finished_ids");
        }

        // Every outcome, including the early failures below, goes through this one
        // ConsumeCallback.
        ConsumeCallback consumeCallback = new ConsumeCallback(this, callback, tradeId, receiptToken);
        GooglePlayManager manager = (GooglePlayManager) this.paymentModule;
        if (!manager.initialized) {
            SdkUtils.logFormatted("GooglePayManager not initialized");
            consumeCallback.onConsumeResult(false, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }
        // Same readiness test as queryStorePurchases.
        if (manager.billingClient.isReady() && manager.connected) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(receiptToken).build();
            manager.billingClient.consumeAsync(params, new ConsumeResultListener(consumeCallback));
            return;
        }
        // Unlike queryStorePurchases, no reconnect is attempted here.
        consumeCallback.onConsumeResult(false, ResourceUtils.getLocalizedString("error_iap_not_connected"));
    }

    public static void showPopup(int popupType) {
        Context context = AppContextHolder.getAppContext();
        // The popup type is sent as its decimal string under "type".
        Map requestParams = Map.of("type", String.valueOf(popupType));
        WebDialogCallback callback = new WebDialogCallback();
        HashMap<String, String> params = new HashMap<>();
        if (requestParams != null) {
            params.putAll(requestParams);
        }
        // The request targets the popup endpoint, using the API version code from SdkConfig.
        NetworkRequest request = NetworkRequest.create("/yooland/popup", SdkConfig.getInstance().apiVersionCode, params, context);
        // The response is handed through PaymentLinkHandler to a WebDialogCallback created without
        // arguments.
        HttpClient.getInstance().requestJson(request, new PaymentLinkHandler(callback));
    }

    public static void reportThirdPartyOrder(
            String productId,
            String payId,
            String amount,
            String currencyCode,
            String localPrice,
            String localCurrency,
            String extra,
            boolean outsideApp,
            PurchaseCallbackWrapper callbackWrapper) {

        Context context = AppContextHolder.getAppContext();

        // Map.of rejects null values, so productId must be non-null. The other values are
        // replaced by "" when null.
        Map<String, String> params = Map.of(
                "productId", productId,
                "amount", amount == null ? "" : amount,
                "currencyCode", currencyCode == null ? "" : currencyCode,
                "originalAmount", localPrice == null ? "" : localPrice,
                "originalCurrencyCode", localCurrency == null ? "" : localCurrency,
                "payId", payId == null ? "" : payId,
                "extra", extra == null ? "" : extra
        );

        // outsideApp travels with the callback, so the payment-link response can be handled
        // according to it.
        NetworkUtils.requestPaymentLink(context, params, new PaymentLinkCallback(callbackWrapper, productId, outsideApp));
    }

    public static void removeTradeCache(String tradeId) {
        // A null tradeId throws a NullPointerException here, while an empty one is ignored,
        // because an empty trade id never gets a cache entry.
        if (tradeId.isEmpty()) {
            return;
        }
        CacheManager.getInstance().remove(tradeId);
    }

    public static void saveTradeCache(String tradeId, PurchaseInfo purchaseInfo) {
        // The same null and empty rules apply as in removeTradeCache, so a record with an empty
        // trade id is never cached.
        if (tradeId.isEmpty()) {
            return;
        }
        // The record is stored as its map form under tradeId. createOrder reads it back when given
        // the same tradeId.
        CacheManager.getInstance().putObject(purchaseInfo.toMap(), tradeId);
    }
}
