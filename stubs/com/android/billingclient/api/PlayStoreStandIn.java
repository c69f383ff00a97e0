// Stand-in for Google Play Billing (com.android.billingclient.api), whose real client only talks to the Play Store app.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The one in-process store that every BillingClient talks to, and the control that tests use.
 * Its catalogue is catalogue.json beside this class. It answers UNPAID: a billing flow ends
 * USER_CANCELED unless a test has called setPaying(true).
 */
public final class PlayStoreStandIn {
    private static final String TAG = "PlayStoreStandIn";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Map<String, ProductDetails> catalogue;
    /** Owned, unconsumed purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean paying = false;
    /** Package name of the app whose client was built last; it goes into each purchase. */
    static volatile String packageName = "";

    private PlayStoreStandIn() {
    }

    /** Test hook: whether billing flows are paid (true) or end USER_CANCELED (false, the default). */
    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    /** Test hook: back to unpaid, with no owned purchases. */
    public static synchronized void reset() {
        paying = false;
        owned.clear();
    }

    /**
     * Test hook: puts an owned, unconsumed PURCHASED purchase of a catalogue product in the store,
     * as if it had been bought earlier (for recovery and pre-registration reward cases).
     */
    public static synchronized Purchase addOwnedPurchase(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        if (!catalogue().containsKey(productId)) {
            throw new IllegalArgumentException("Not in catalogue.json: " + productId);
        }
        if (ownedProduct(productId) != null) {
            throw new IllegalStateException("Already owned: " + productId);
        }
        Purchase purchase = newPurchase(productId, obfuscatedAccountId, obfuscatedProfileId, packageName);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static synchronized QueryProductDetailsResult lookUp(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : products) {
            ProductDetails details = catalogue().get(product.productId);
            if (details != null && details.productType.equals(product.productType)) {
                found.add(details);
            } else {
                unfetched.add(new UnfetchedProduct(product.productId, UnfetchedProduct.StatusCode.PRODUCT_NOT_FOUND));
            }
        }
        return new QueryProductDetailsResult(found, unfetched);
    }

    static synchronized List<Purchase> ownedOfType(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (catalogue().get(purchase.getProducts().get(0)).productType.equals(productType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    static synchronized boolean consume(String purchaseToken) {
        boolean removed = purchaseToken != null && owned.remove(purchaseToken) != null;
        Log.d(TAG, "Consume " + purchaseToken + ": " + (removed ? "consumed" : "not owned"));
        return removed;
    }

    /** The store's answer to a billing flow for a catalogue product. */
    static synchronized Outcome buy(String productId, String obfuscatedAccountId, String obfuscatedProfileId, String appPackage) {
        if (ownedProduct(productId) != null) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
        }
        if (!paying) {
            return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
        }
        Purchase purchase = newPurchase(productId, obfuscatedAccountId, obfuscatedProfileId, appPackage);
        owned.put(purchase.getPurchaseToken(), purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        return new Outcome(BillingResult.of(BillingClient.BillingResponseCode.OK, ""), purchases);
    }

    static final class Outcome {
        final BillingResult result;
        final List<Purchase> purchases;

        Outcome(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }
    }

    private static Purchase ownedProduct(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase newPurchase(String productId, String obfuscatedAccountId, String obfuscatedProfileId, String appPackage) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d",
                    RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000)));
            json.put("packageName", appPackage);
            json.put("productIds", new JSONArray().put(productId));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString().replace("-", "") + "." + UUID.randomUUID().toString().replace("-", ""));
            // A null id leaves its key out.
            json.put("obfuscatedAccountId", obfuscatedAccountId);
            json.put("obfuscatedProfileId", obfuscatedProfileId);
            Purchase purchase = new Purchase(json.toString(), "");
            Log.d(TAG, "Purchased: " + purchase.getOriginalJson());
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, ProductDetails> catalogue() {
        if (catalogue == null) {
            try (InputStream in = PlayStoreStandIn.class.getResourceAsStream("catalogue.json")) {
                if (in == null) {
                    throw new IllegalStateException("catalogue.json is missing beside " + PlayStoreStandIn.class.getName());
                }
                JSONArray products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("products");
                Map<String, ProductDetails> loaded = new LinkedHashMap<>();
                for (int i = 0; i < products.length(); i++) {
                    ProductDetails details = new ProductDetails(products.getJSONObject(i));
                    loaded.put(details.getProductId(), details);
                }
                catalogue = loaded;
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read catalogue.json", e);
            }
        }
        return catalogue;
    }
}
