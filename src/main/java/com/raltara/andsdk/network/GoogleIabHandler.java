package com.raltara.andsdk.network;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;
import com.raltara.googleiab.VerifyCallbackAdapter;

/**
 * Results go to verifyCallback.callback, read each time a result is delivered, not to the
 * adapter itself.
 */
public final class GoogleIabHandler implements NetworkCallback {

    public final VerifyCallbackAdapter verifyCallback;

    public GoogleIabHandler(@NonNull VerifyCallbackAdapter verifyCallback) {
        this.verifyCallback = verifyCallback;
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
        // The default message is used only when response.error is null.
        if (response.success == false) {
            String errorMsg = "Unknown error";
            if (response.error != null) {
                errorMsg = response.error.getMessage();
            }
            verifyCallback.callback.onAuthComplete(false,null, errorMsg);
            return;
        }
        Map result = null;
        // Non-null data must be a JSONObject. Null data still succeeds with an empty map.
        if (response.data != null) {
            result = JsonUtils.toMap((JSONObject) response.data);
        } else {
            result = new HashMap();
        }
        verifyCallback.callback.onAuthComplete(true, result, null);
    }

    /**
     * 处理网络错误：底层传输异常或类型转换异常。
     *
     * @param error 错误信息描述。
     */
    @Override
    public void onError(String error) {
        verifyCallback.callback.onAuthComplete(false, null, error);
    }
}
