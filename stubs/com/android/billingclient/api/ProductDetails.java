// Stand-in for Google Play Billing (com.android.billingclient.api), whose real client only talks to the Play Store app.
package com.android.billingclient.api;

import org.json.JSONObject;

/** One product of the stand-in store's catalogue (catalogue.json). */
public final class ProductDetails {
    private final String productId;
    /**
     * The type is kept only for this stub's own package; the real class exposes it through
     * getProductType().
     */
    final String productType;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    /** Reads one catalogue entry. */
    ProductDetails(JSONObject entry) {
        productId = entry.optString("productId");
        productType = entry.optString("type", BillingClient.ProductType.INAPP);
        title = entry.optString("title");
        description = entry.optString("description");
        // Offer details are built for every entry, subscriptions included, whereas the real
        // getOneTimePurchaseOfferDetails returns null for subscription products.
        oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(
                entry.optLong("priceAmountMicros"),
                entry.optString("priceCurrencyCode"),
                entry.optString("formattedPrice"),
                // One offer per product; its token names the product so a flow can be checked.
                "offer." + productId);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;
        private final String offerToken;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode, String formattedPrice, String offerToken) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
            this.offerToken = offerToken;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
