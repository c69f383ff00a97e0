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
     * Single shared instance. PayLinkCallback reaches the store purchase flow through this field.
     */
    public static final PurchaseManager instance = new PurchaseManager();

    /**
     * Set only by init. Every payment method casts it to GooglePlayManager, so init must run first
     * and the registered module must be that type.
     */
    public ModuleMarker paymentModule;

    /**
     * "2" is third-party only, "3" shows payment options, "4" submits a payment request, and "1"
     * or any other value falls back to store-only payment.
     */
    public String payMode = "1";

    public boolean enabled = true;

    /**
     * Purchase tokens already sent for consumption, persisted under "store_finished_ids". This
     * stays null until init runs, so consumePurchase must not be called before init.
     */
    public List finishedIds;

    public final CacheListener cacheListener = new CacheListener(this);

    /**
     * Initialize payment system.
     */
    public final void init(Context context) {
        // Fails fast with the given message when no payment module is registered.
        ModuleMarker module = paymentModule = Objects.requireNonNull(
            ModuleManager.instance.getPrimaryModule(),
            "\u652f\u4ed8\u6a21\u5757\u672a\u6ce8\u518c\uff0c\u8bf7\u68c0\u67e5SDK\u529f\u80fd\u914d\u7f6e\u662f\u5426\u6b63\u786e"
        );

        PayModuleInitCallback initCallback = new PayModuleInitCallback(this);
        GooglePlayManager manager = (GooglePlayManager) module;
        // Repeated init calls must not build a second BillingClient. The token list below is still
        // reloaded on every call.
        if (!manager.started) {
            manager.billingClient = BillingClient.newBuilder(context)
                    .setListener(manager.purchaseUpdateListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();
            // Callbacks are attached before startConnection so that the connection result and
            // purchase updates have somewhere to go.
            manager.setupCallback = initCallback;
            manager.purchaseHandler = this;
            SdkUtils.logFormatted("GooglePayManager initialized");
            manager.started = true;
            manager.connectBillingClient();
        }

        // Restore the purchase tokens that were already handed to the store for consumption
        CacheManager cacheManager = CacheManager.getInstance();
        // With no cached value, or with JSON that fails to parse (the error is logged), the empty
        // list is kept so init still completes.
        Type type = new ListTypeToken().getType();
        Object obj = new ArrayList<>();
        String json = cacheManager.getString("store_finished_ids", null);
        if (json != null) {
            try {
                obj = cacheManager.gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                Log.e("CacheManager", "Error parsing JSON for key: ".concat("store_finished_ids"), e);
            }
        }
        finishedIds = (List)obj;
    }

    public boolean purchasing = false;

    /**
     * Every value other than "1" counts as custom, including unknown values that payByMode treats
     * as store-only.
     */
    public final boolean hasCustomPayMode() {
        return !Objects.equals(payMode, "1");
    }

    /**
     * Every failure goes through handler.handleUnfinishedPurchases(false, null, message), so the callback is
     * always answered exactly once from this method.
     */
    public final void queryStorePurchases(boolean isSilent, Callback callback) {
        ModuleMarker module = this.paymentModule;
        PurchaseRecoveryHandler handler = new PurchaseRecoveryHandler(this, callback, isSilent);
        GooglePlayManager manager = (GooglePlayManager) module;
        if (!manager.started) {
            SdkUtils.logFormatted("GooglePayManager not initialized");
            handler.handleUnfinishedPurchases(false, null, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }
        // Both the client's readiness and the manager's own connected flag must hold before
        // querying.
        if (manager.billingClient.isReady() && manager.connected) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
            manager.billingClient.queryPurchasesAsync(params, new PurchasesQueryListener(handler));
            return;
        }
        // Not connected: try to reconnect once, then report the failure
        if (!manager.disconnected) {
            manager.connectBillingClient();
            manager.disconnected = true;
        }
        handler.handleUnfinishedPurchases(false, null, ResourceUtils.getLocalizedString("error_iap_not_connected"));
    }

    /**
     * If a trade is cached under appUserId, it is reused, with transactionId, receipt and
     * purchaseData replaced by the current arguments. Otherwise a fresh record is built in store
     * mode "1". In both cases the base price and currency are refreshed from the store's price for
     * uniqueTxnId.
     */
    public final void createOrder(
            String uniqueTxnId,
            String appUserId,
            String customerId,
            String clientReference,
            String verificationToken,
            Callback callback) {

        // A null appUserId is rejected with false. An empty one skips the cache and builds a fresh
        // record.
        if (appUserId == null) {
            callback.accept(false);
            return;
        }

        PurchaseInfo invoiceData = null;

        if (!appUserId.isEmpty()) {
            CacheManager cacheManager = CacheManager.getInstance();
            Type mapType = new StringMapToken().getType();
            String json = cacheManager.getString(appUserId, null);
            Object obj;
            if (json != null) {
                try {
                    obj = cacheManager.gson.fromJson(json, mapType);
                } catch (JsonSyntaxException e) {
                    Log.e("CacheManager", "Error parsing JSON for key: ".concat(appUserId), e);
                    obj = null;
                }
            } else {
                obj = null;
            }

            // Missing cache fields become "" rather than null.
            if (obj != null) {
                Map purchaseData = (Map)obj;
                invoiceData = new PurchaseInfo();
                Object tradeId = purchaseData.get("tradeId");
                invoiceData.tradeId = tradeId != null ? String.valueOf(tradeId) : "";
                Object productId = purchaseData.get("productId");
                invoiceData.productId = productId != null ? String.valueOf(productId) : "";
                Object receipt = purchaseData.get("receipt");
                invoiceData.receipt = receipt != null ? String.valueOf(receipt) : "";
                Object transactionId = purchaseData.get("transactionId");
                invoiceData.transactionId = transactionId != null ? String.valueOf(transactionId) : "";
                Object extra = purchaseData.get("extra");
                invoiceData.extra = extra != null ? String.valueOf(extra) : "";
                Object amount = purchaseData.get("amount");
                invoiceData.amount = amount != null ? String.valueOf(amount) : "";
                Object currencyCode = purchaseData.get("currencyCode");
                invoiceData.currencyCode = currencyCode != null ? String.valueOf(currencyCode) : "";
                Object originalAmount = purchaseData.get("originalAmount");
                invoiceData.originalAmount = originalAmount != null ? String.valueOf(originalAmount) : "";
                Object originalCurrencyCode = purchaseData.get("originalCurrencyCode");
                invoiceData.originalCurrencyCode = originalCurrencyCode != null ? String.valueOf(originalCurrencyCode) : "";
                Object accountId = purchaseData.get("accountId");
                invoiceData.accountId = accountId != null ? String.valueOf(accountId) : "";
                Object serverId = purchaseData.get("serverId");
                invoiceData.serverId = serverId != null ? String.valueOf(serverId) : "";
                Object serverName = purchaseData.get("serverName");
                invoiceData.serverName = serverName != null ? String.valueOf(serverName) : "";
                Object roleId = purchaseData.get("roleId");
                invoiceData.roleId = roleId != null ? String.valueOf(roleId) : "";
                Object roleName = purchaseData.get("roleName");
                invoiceData.roleName = roleName != null ? String.valueOf(roleName) : "";
                Object tradeVersion = purchaseData.get("tradeVersion");
                invoiceData.tradeVersion = tradeVersion != null ? String.valueOf(tradeVersion) : "";
                Object uuid = purchaseData.get("uuid");
                invoiceData.uuid = uuid != null ? String.valueOf(uuid) : "";
                Object storeKitType = purchaseData.get("storeKitType");
                invoiceData.storeKitType = storeKitType != null ? String.valueOf(storeKitType) : "";
                Object payId = purchaseData.get("payId");
                invoiceData.payId = payId != null ? String.valueOf(payId) : "";
                Object originalId = purchaseData.get("originalId");
                invoiceData.originalId = originalId != null ? String.valueOf(originalId) : "";
                Object storeType = purchaseData.get("storeType");
                invoiceData.storeType = storeType != null ? String.valueOf(storeType) : "";
                Object storePurchaseData = purchaseData.get("purchaseData");
                invoiceData.purchaseData = storePurchaseData != null ? String.valueOf(storePurchaseData) : "";
            }
        }

        if (invoiceData != null) {
            invoiceData.transactionId = (clientReference != null) ? clientReference : "";
            invoiceData.receipt = (customerId != null) ? customerId : "";
            // Stored as given, so this may be null, unlike the other fields.
            invoiceData.purchaseData = verificationToken;
        }
        else {
            invoiceData = new PurchaseInfo();
            invoiceData.productId = (uniqueTxnId != null) ? uniqueTxnId : "";
            invoiceData.transactionId = (clientReference != null) ? clientReference : "";
            invoiceData.receipt = (customerId != null) ? customerId : "";
            // In the fresh record the order reference is the user id itself.
            invoiceData.tradeId = appUserId;
            invoiceData.purchaseData = verificationToken;
            invoiceData.storeType = "1";

            String price = ((GooglePlayManager) paymentModule).getPriceText(uniqueTxnId);
            invoiceData.amount = (price != null) ? price : "";

            String currency = ((GooglePlayManager) paymentModule).getCurrencyCode(uniqueTxnId);
            invoiceData.currencyCode = (currency != null) ? currency : "";
        }

        // This runs for both paths, so a cached originalAmount or originalCurrencyCode is always
        // replaced.
        String price = ((GooglePlayManager) paymentModule).getPriceText(uniqueTxnId);
        invoiceData.originalAmount = (price != null) ? price : "";

        String currency = ((GooglePlayManager) paymentModule).getCurrencyCode(uniqueTxnId);
        invoiceData.originalCurrencyCode = (currency != null) ? currency : "";

        ModuleMarker module = paymentModule;
        Context context = AppContextHolder.getAppContext();
        ((GooglePlayManager) module).verifyReceipt(context, invoiceData, "1", new ConsumePurchaseCallback(
                this,
                customerId,
                invoiceData,
                uniqueTxnId,
                appUserId,
                callback
        ));
    }

    public final void payByMode(
            Activity activity,
            String orderId,
            String catalogItemId,
            String orderRef,
            String localizedTitle,
            String description,
            PurchaseCallbackWrapper callbackWrapper) {

        // The store price is looked up before dispatch and passed to every mode. It is null when
        // the store knows no price.
        String localPrice = ((GooglePlayManager) paymentModule).getPriceText(catalogItemId);
        String localCurrency = ((GooglePlayManager) paymentModule).getCurrencyCode(catalogItemId);

        if (Objects.equals(payMode, "2")) {
            SdkUtils.logFormatted("Only third party payment enabled");
            reportThirdPartyOrder(
                    catalogItemId,
                    orderId,
                    orderRef,
                    localizedTitle,
                    localPrice,
                    localCurrency,
                    description,
                    enabled,
                    callbackWrapper);
        }
        else if (Objects.equals(payMode, "3")) {
            PaymentChooser.showPaymentOptions(
                    activity,
                    new PayCallbackAdapter(
                            this,
                            activity,
                            callbackWrapper,
                            catalogItemId,
                            orderId,
                            orderRef,
                            localizedTitle,
                            description,
                            localPrice,
                            localCurrency
                    ));
        }
        else if (Objects.equals(payMode, "4")) {
            PaymentChooser.submitPaymentRequest(
                    catalogItemId,
                    orderId,
                    orderRef,
                    localizedTitle,
                    localPrice,
                    localCurrency,
                    description,
                    callbackWrapper);
        }
        else {
            SdkUtils.logFormatted("Only store payment enabled");
            purchaseFromStore(
                    activity,
                    catalogItemId,
                    orderId,
                    orderRef,
                    localizedTitle,
                    description,
                    callbackWrapper);
        }
    }

    /**
     * The checks run in this order: store connection, then login, then the re-entry guard. The
     * first two report failure to the listener. The third returns silently.
     */
    public final void purchaseFromStore(
            Activity activity,
            String productId,
            String orderId,
            String orderRef,
            String localizedTitle,
            String description,
            JoySdkListener.OnPurchaseCompletedListener listener) {

        GooglePlayManager manager = (GooglePlayManager) this.paymentModule;
        if (!(manager.started && manager.billingClient.isReady() && manager.connected)) {
            listener.onPurchaseCompleted(false, productId, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }

        // A null session value is treated as empty, so either one missing counts as not logged in.
        String roleId = (UserSession.roleId == null) ? "" : UserSession.roleId;
        String serverId = (UserSession.serverId == null) ? "" : UserSession.serverId;

        if (roleId.isEmpty() || serverId.isEmpty()) {
            listener.onPurchaseCompleted(false, productId, ResourceUtils.getLocalizedString("error_user_not_login"));
            return;
        }

        // This method only sets the flag. While it is set, later calls return here without
        // notifying their listener.
        if (purchasing) {
            return;
        }

        purchasing = true;
        AccountManager.showLoadingDialog();

        // Existing store purchases are queried silently first. The new purchase details travel in
        // the validation callback.
        queryStorePurchases(true, new PurchaseValidationCallback(
                this,
                productId,
                listener,
                orderRef,
                localizedTitle,
                description,
                orderId,
                activity
        ));
    }

    /**
     * The token is recorded and persisted before the consume request, so it stays recorded even
     * when the store is not ready or consumption fails. A duplicate token is not added twice.
     */
    public final void consumePurchase(String receiptToken, String catalogItemId, Callback callback) {
        if (!finishedIds.contains(receiptToken)) {
            finishedIds.add(receiptToken);
            CacheManager.getInstance().putObject(finishedIds, "store_finished_ids");
        }

        ModuleMarker module = this.paymentModule;
        ConsumeCallback consumeCallback = new ConsumeCallback(this, callback, catalogItemId, receiptToken);
        GooglePlayManager manager = (GooglePlayManager) module;
        // Failures are reported through the same ConsumeCallback that a store result would use.
        if (!manager.started) {
            SdkUtils.logFormatted("GooglePayManager not initialized");
            consumeCallback.onConsumeResult(false, ResourceUtils.getLocalizedString("error_iap_not_initialized"));
            return;
        }
        if (manager.billingClient.isReady() && manager.connected) {
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(receiptToken).build();
            manager.billingClient.consumeAsync(params, new ConsumeResultListener(consumeCallback));
            return;
        }
        consumeCallback.onConsumeResult(false, ResourceUtils.getLocalizedString("error_iap_not_connected"));
    }

    public static void showPopup(int eventType) {
        Context context = AppContextHolder.getAppContext();
        // The event type is sent as its decimal string under "type".
        Map requestParams = Map.of("type", String.valueOf(eventType));
        WebDialogCallback callback = new WebDialogCallback();
        HashMap<String, String> params = new HashMap<>();
        if (requestParams != null) {
            params.putAll(requestParams);
        }
        NetworkRequest request = NetworkRequest.create("/yooland/popup", SdkConfig.getInstance().apiVersionCode, params, context);
        HttpClient.getInstance().requestJson(request, new PaymentLinkHandler(callback));
    }

    public static void reportThirdPartyOrder(
            String catalogItemId,
            String orderReference,
            String clientReference,
            String localizedTitle,
            String localPrice,
            String localCurrency,
            String description,
            boolean isConsumable,
            PurchaseCallbackWrapper callbackWrapper) {

        Context context = AppContextHolder.getAppContext();

        // Map.of rejects null values, so catalogItemId must be non-null. The other values are
        // replaced by "" when null.
        Map<String, String> params = Map.of(
                "productId", catalogItemId,
                "amount", clientReference == null ? "" : clientReference,
                "currencyCode", localizedTitle == null ? "" : localizedTitle,
                "originalAmount", localPrice == null ? "" : localPrice,
                "originalCurrencyCode", localCurrency == null ? "" : localCurrency,
                "payId", orderReference == null ? "" : orderReference,
                "extra", description == null ? "" : description
        );

        NetworkUtils.requestPaymentLink(context, params, new PaymentLinkCallback(callbackWrapper, catalogItemId, isConsumable));
    }

    public static void removeTradeCache(String appUserId) {
        // An empty id is ignored. A null id throws NullPointerException.
        if (appUserId.isEmpty()) {
            return;
        }
        CacheManager.getInstance().remove(appUserId);
    }

    public static void saveTradeCache(String orderId, PurchaseInfo invoiceData) {
        if (orderId.isEmpty()) {
            return;
        }
        // The record is stored as its map form under orderId. createOrder reads it back when given
        // the same id as appUserId.
        CacheManager.getInstance().putObject(invoiceData.toMap(), orderId);
    }
}
