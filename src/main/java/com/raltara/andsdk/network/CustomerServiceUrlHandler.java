/*
 * Extracts a customer-service URL from a server response and reports it through
 * CustomerServiceUrlCallback.onResult: success carries the URL, and failure carries null data and
 * a message. Failure covers an unsuccessful response, null data, an empty or missing "url" field,
 * and transport errors. Each path logs first and then calls the callback once.
 */
package com.raltara.andsdk.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.ui.CustomerServiceUrlCallback;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 客服链接网络回调处理器
 */
public final class CustomerServiceUrlHandler implements NetworkCallback {

    public final CustomerServiceUrlCallback callback;

    /**
     * 构造函数
     *
     * @param callback 结果回调接口
     */
    public CustomerServiceUrlHandler(@NonNull CustomerServiceUrlCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理网络响应
     * 解析响应数据并提取客服链接
     *
     * @param response 网络响应对象
     */
    @Override
    public void onResponse(@NonNull NetworkResponse response) {
        if (response.success == false) {
            // When the response has no ApiError, a fixed fallback message is sent instead.
            String errorMsg = response.error != null ? response.error.getMessage() : "Failed to get payment link";
            SdkUtils.logFormatted("Customer Service URL request failed: %s", errorMsg);
            callback.onResult(false, null, errorMsg);
            return;
        }
        
        JSONObject data = (JSONObject) response.data;
        if (data == null) {
            SdkUtils.logFormatted("Customer Service URL response data is null");
            callback.onResult(false, null, "No response data received");
            return;
        }

        // 从返回数据中提取客服链接
        String customerServiceUrl = data.optString("url");

        // optString returns an empty string when "url" is absent, so a missing field and an empty
        // field both fail here.
        if (TextUtils.isEmpty(customerServiceUrl)) {
            SdkUtils.logFormatted("Customer Service URL is empty in response");
            callback.onResult(false, null, "No valid Customer Service URL returned");
            return;
        }

        SdkUtils.logFormatted("Customer Service URL obtained successfully");
        // The success payload is the URL string itself.
        callback.onResult(true, customerServiceUrl, null);
    }

    /**
     * 处理网络错误
     *
     * @param error 错误信息
     */
    @Override
    public void onError(String error) {
        SdkUtils.logFormatted("Third party payment link network error: %s", error);
        // Transport errors gain a prefix, so "timeout" reaches the callback as "Network error:
        // timeout".
        callback.onResult(false, null, "Network error: " + error);
    }
}
