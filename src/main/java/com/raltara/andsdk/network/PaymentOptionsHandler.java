/*
 * Checks a payment-options response and passes it to PaymentConfigCallback.onResult as a Map. A
 * successful response is accepted only when its data is a JSON object with a non-empty "type"
 * field. Unsuccessful responses and transport errors pass their message through with null data.
 */
package com.raltara.andsdk.network;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

import com.raltara.andsdk.iab.PaymentConfigCallback;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

public final class PaymentOptionsHandler implements NetworkCallback {

    public final PaymentConfigCallback callback;

    public PaymentOptionsHandler(@NonNull PaymentConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理 API 响应：成功时校验 type 字段并将数据转换为 Map；失败使用错误信息。
     *
     * @param response 网络请求响应对象。
     *                 - success=true：成功，data 为 JSONObject；
     *                 - success=false：失败，error 为 ApiError。
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(@NonNull NetworkResponse response) {
        if (response.success == false) {
            String errorMsg = "Unknown error";
            if (response.error != null) {
                errorMsg = response.error.getMessage();
            }
            callback.onResult(false,null, errorMsg);
            return;
        }

        JSONObject jsonObject = (JSONObject) response.data;
        if (jsonObject == null) {
            callback.onResult(false,null, "No payment options data returned");
            return;
        }

        String paymentType = jsonObject.optString("type");
        // optString returns an empty string for a missing key, so an absent "type" and {"type":""}
        // are both rejected.
        if (paymentType.isEmpty()) {
            callback.onResult(false,null, "Invalid payment type returned");
            return;
        }

        // The whole object is converted, not just the type, so the callback receives every field
        // of the response data.
        Map paymentConfig = JsonUtils.toMap(jsonObject);
        callback.onResult(true, paymentConfig, null);
    }

    /**
     * 处理网络错误：底层传输异常或类型转换异常。
     *
     * @param error 错误信息描述。
     */
    @Override
    public void onError(String error) {
        callback.onResult(false, null, error);
    }
}
