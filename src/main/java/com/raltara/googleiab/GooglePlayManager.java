/*
 * Holds the Google Play billing state shared by the listeners in this package: the client,
 * connection flags, the purchase-in-progress flag and a cache of product details by id. Price and
 * product lookups read only that cache and return empty results for unknown ids. launchPurchase
 * queries one product, caches it and opens the purchase sheet, and PurchaseUpdateListener reads
 * purchasing, purchaseCallback and purchaseManager from here to settle it.
 */
package com.raltara.googleiab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.iab.PayModuleInitCallback;
import com.raltara.andsdk.iab.PurchaseInfo;
import com.raltara.andsdk.iab.PurchaseManager;
import com.raltara.andsdk.iab.PurchaseResultHandler;
import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.module.callback.ModuleMarker;
import com.raltara.andsdk.network.GoogleIabHandler;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GooglePlayManager implements ModuleMarker {
  public BillingClient billingClient;
  public boolean initialized = false;
  /**
   * Maps product id to ProductDetails; launchPurchase adds one entry per query and
   * ProductDetailsListener clears and refills it with products that have a one-time offer.
   */
  public final HashMap productDetailsCache = new HashMap();
  /**
   * Ids that ProductDetailsListener reported as unfetched; it only appends, so repeated queries
   * can add the same id again.
   */
  public final ArrayList invalidProductIds = new ArrayList();
  public final PurchaseUpdateListener purchaseUpdateListener;
  public boolean reconnectAttempted = false;
  /**
   * True while an SDK purchase is awaited; PurchaseUpdateListener uses it to route a purchase to
   * purchaseCallback, and handleError resets it.
   */
  public boolean purchasing = false;
  public boolean connected = false;
public PurchaseResultHandler purchaseCallback;
  public PurchaseManager purchaseManager;
public PayModuleInitCallback setupCallback;

public GooglePlayManager() {
this.purchaseUpdateListener=new PurchaseUpdateListener(this);
}

  public final String getCurrencyCode(String productId) {
    // Returns an empty string when the id is not cached or the product has no one-time offer.
    var details = (ProductDetails) productDetailsCache.get(productId);
    if (null != details) {
      var offerDetailsParam = details.getOneTimePurchaseOfferDetails();

      if (null != offerDetailsParam) {
        return offerDetailsParam.getPriceCurrencyCode();
      }
    }


    return "";

  }


  public final String getPriceText(String productId) {
    String priceText = "";
    if (productDetailsCache.containsKey(productId)) {
      var offerDetailsParam = ((ProductDetails) productDetailsCache.get(productId)).getOneTimePurchaseOfferDetails();


      if (null != offerDetailsParam) {
        // Micros are divided by one million and printed as a double, so 1990000 gives "1.99" and
        // 5000000 gives "5.0"; no currency symbol or rounding is added.
        priceText = "" + (double) offerDetailsParam.getPriceAmountMicros() / 1e6d;
      }
    }
    return priceText;
  }


  public final Map getProductInfo(String productId) {
    // An empty id, an uncached id or a product without a one-time offer all yield an empty map.
    if (TextUtils.isEmpty(productId)) {
      return Collections.emptyMap();
    }

    if (productDetailsCache.containsKey(productId)) {
      var details = (ProductDetails) productDetailsCache.get(productId);

      if (null == details) {
        return Collections.emptyMap();
      }

      var offerDetailsParam = details.getOneTimePurchaseOfferDetails();
      if (null == offerDetailsParam) {
        return Collections.emptyMap();
      }
        String price = "" + (double) offerDetailsParam.getPriceAmountMicros() / 1e6d;
        // Map.of gives an immutable six-key map; price uses the same micros conversion as
        // getPriceText, while localizedPrice is the store's formatted string.
        return Map.of("productId",productId,"price",price, "currencyCode",
          offerDetailsParam.getPriceCurrencyCode(),
          "localizedPrice", offerDetailsParam.getFormattedPrice(),
          "localizedTitle", details.getTitle(),
          "localizedDescription", details.getDescription()
      );

    }
    return Collections.emptyMap();
  }

  public final void handleError(String msg) {
    // Cleared first, so a purchase update arriving after an error goes to re-verification instead
    // of purchaseCallback.
    purchasing = false;
    // A null message marks a user cancel, sent by PurchaseUpdateListener for USER_CANCELED; the
    // callback still receives null as its message.
    if (null == msg) {
      SdkUtils.logFormatted("User canceled",new Object[0]);
    }
    SdkUtils.logFormatted("GooglePayManager error: %s",msg);

    if (null != purchaseCallback) {
      purchaseCallback.handleResult(false, null, msg);
    }
  }

  public final void verifyReceipt(Context context, PurchaseInfo purchaseInfo,String reissue, AuthCallback callback) {
VerifyCallbackAdapter verifyCallback = new VerifyCallbackAdapter(callback);
var params = purchaseInfo.toMap();
// The reissue value joins the purchase fields, and the server response reaches callback through
// GoogleIabHandler and VerifyCallbackAdapter.
params.put("reissue", reissue);
// Uses the apiVersionCode held by SdkConfig at call time.
var request = NetworkRequest.create("/google-play/verify", SdkConfig.getInstance().apiVersionCode, params,context);
    HttpClient.getInstance().requestJson(request, new GoogleIabHandler(verifyCallback));
  }

  public final void connectBillingClient() {
    // While initialized is false billingClient is never touched; once initialized is set it must
    // be non-null.
    if ((initialized) && (!billingClient.isReady()) && (!connected)) {
      billingClient.startConnection(new BillingConnectionListener(this));
    }
  }

  /**
   * Looks up the product, caches its details, then opens the Play purchase sheet. tradeId goes
   * as the obfuscated account id and comes back in PurchaseUpdateListener.
   */
  public final void launchPurchase(Activity activity, String productId, String tradeId, String uuid) {

    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
    QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(
        Collections.singletonList(product)).build();

    billingClient.queryProductDetailsAsync(queryParams, (queryResult, productDetailsResult) -> {
      if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
        // An OK result with no matching product fails with the localized product-query error.
        if (productDetailsResult.getProductDetailsList().isEmpty()) {
          handleError(ResourceUtils.getLocalizedString("error_iap_query_products"));
          return;
        }
ProductDetails productDetails = productDetailsResult.getProductDetailsList().get(0);
// Cached before the offer check, so a product without a one-time offer stays cached even though
// the purchase fails.
productDetailsCache.put(productId, productDetails);

        var offerDetailsParam = productDetails.getOneTimePurchaseOfferDetails();
        if (null == offerDetailsParam) {
          handleError(ResourceUtils.getLocalizedString("error_iap_query_products"));
          return;
        }
        // Only the first returned product and its one-time offer token go into the flow.
        com.android.billingclient.api.BillingFlowParams flowParams = BillingFlowParams.newBuilder().setObfuscatedAccountId(
            tradeId).setObfuscatedProfileId(uuid).setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerDetailsParam.getOfferToken()).build())).build();

billingClient.launchBillingFlow(activity, flowParams);
      } else {
        SdkUtils.logFormatted("error_iap_query_products: " + queryResult.getDebugMessage(),new Object[0]);
        // The billing debug message becomes the error text passed to purchaseCallback.
        handleError(queryResult.getDebugMessage());
      }

    });
  }
}
