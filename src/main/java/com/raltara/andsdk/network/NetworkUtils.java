/*
 * All four event methods are plain aliases of sendEvent, which builds a fresh body from the
 * caller's params, adds the event name, creates a /track/event request with the configured API
 * version and sends it through the shared HttpClient with an AccountHandler; requestPaymentLink
 * sends through the same client but to its own endpoint with a PaymentLinkHandler.
 */
package com.raltara.andsdk.network;

import android.content.Context;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.network.base.NetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Event reports and payment link requests. Events go to /track/event with their name under
 * "eventName"; the callback gets the response data as a Map.
 */
public final class NetworkUtils {

    public static void reportEvent(Context context, String eventName, Map params, ResultCallback callback) {
        sendEvent(context, eventName, params, callback);
    }

    public static void uploadEvent(Context context, String eventName, HashMap<String, String> params, ResultCallback callback) {
        sendEvent(context, eventName, params, callback);
    }

    public static void reportCustomEvent(Context context, String eventName, Map params, ResultCallback callback) {
        sendEvent(context, eventName, params, callback);
    }

    public static void request(Context context, String eventName, Map params, ResultCallback callback) {
        sendEvent(context, eventName, params, callback);
    }

    public static void sendEvent(Context context, String eventName, Map params, ResultCallback callback) {
        // The event name goes into this copy and not into the caller's map; with null params the
        // body holds only the event name.
        HashMap<String, Object> body = new HashMap<>();
        if (params != null) {
            body.putAll(params);
        }
        // Put after putAll, so an "eventName" key already in params is replaced, e.g. params
        // {eventName=a} and argument "b" send "b".
        body.put("eventName", eventName);
        NetworkRequest request = NetworkRequest.create("/track/event", SdkConfig.getInstance().apiVersionCode, body, context);
        HttpClient.getInstance().requestJson(request, new AccountHandler(callback));
    }

    /**
     * Asks for a third-party payment page; the callback gets its url.
     */
    public static void requestPaymentLink(Context context, Map params, ResultCallback callback) {
        // Unlike sendEvent, params go straight to NetworkRequest.create with nothing copied or
        // added.
        NetworkRequest request = NetworkRequest.create("/standard-event/payment-link", SdkConfig.getInstance().apiVersionCode, params, context);
        HttpClient.getInstance().requestJson(request, new PaymentLinkHandler(callback));
    }
}
