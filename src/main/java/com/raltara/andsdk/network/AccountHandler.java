package com.raltara.andsdk.network;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.raltara.andsdk.network.base.ApiError;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;

/**
 * 账户信息网络回调处理器，适配 {@link NetworkCallback} 并向 {@link ResultCallback} 透传。
 * <p>
 * - 成功（{@code response.success = true}）：将 {@code response.data}（{@link JSONObject}）转换为 {@link Map}
 *   （data 为空时使用空 Map），以 {@code success=true} 回调。
 * - 失败（{@code response.success = false}）：提取 {@link ApiError} 的错误信息；若为空则使用 "Unknown error"，
 *   以 {@code success=false}、数据为 null 回调。
 * - 网络层错误：直接以 {@code success=false}、数据为 null 回调。
 * <p>
 * 本类不管理线程切换，只做数据转换与转发。
 */
public final class AccountHandler implements NetworkCallback {
    
    /**
     * Receives a Map on success and null data on failure.
     */
    public final ResultCallback callback;
    
    /**
     * 构造账户信息处理器。
     *
     * @param callback 结果回调接口（必填）。
     */
    public AccountHandler(@NonNull ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理 API 响应：成功提取 data；失败使用错误信息。
     *
     * @param response 网络请求响应对象。
     *                 - success=true：成功，data 为 JSONObject；
     *                 - success=false：失败，error 为 ApiError。
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(@NonNull NetworkResponse response) {
        // "Unknown error" applies only when response.error is null. An error whose message is null
        // forwards null.
        if (response.success == false) {
            String errorMsg = "Unknown error";
            if (response.error != null) {
                errorMsg = response.error.getMessage();
            }
            callback.onResult(false,null, errorMsg);
            return;
        }
        Map result = null;
        // Non-null data must be a JSONObject or the cast throws ClassCastException. Null data
        // still succeeds with an empty map.
        if (response.data != null) {
            result = JsonUtils.toMap((JSONObject) response.data);
        } else {
            result = new HashMap();
        }
        callback.onResult(true, result, null);
    }

    /**
     * 处理网络错误：底层传输异常或类型转换异常。
     *
     * @param error 错误信息描述。
     */
    @Override
    public void onError(String error) {
        // The error text is forwarded without any prefix.
        callback.onResult(false, null, error);
    }
}
