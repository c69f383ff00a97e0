/*
 * Applies the server-sent configuration to the shared SdkConfig singleton and reports the outcome
 * through SdkInitializer.handleInitResult. A failed response or a network error is reported as a
 * failure with a message, and null or empty JSON fails with "No data received". Otherwise each
 * recognised key is copied into SdkConfig and success is reported afterwards. Most keys change the
 * config only when present, so absent keys keep their earlier values, but the login-enable flags
 * are reassigned on every successful parse.
 */
package com.raltara.andsdk.network;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.raltara.andsdk.SdkInitializer;
import com.raltara.andsdk.config.FloatingButtonConfig;
import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.network.base.ApiError;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.utils.JsonUtils;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 配置响应处理器，适配 {@link NetworkCallback}。
 * <p>
 * - 成功（{@code response.success = true}）：将 JSONObject 配置数据写入 {@link SdkConfig}，
 *   并以成功结果回调 {@link SdkInitializer}；数据为空时以 "No data received" 失败回调。
 * - 失败（{@code response.success = false}）：提取 {@link ApiError} 的错误信息；若为空则使用 "Unknown error"，
 *   以失败结果回调。
 * - 网络层错误：以失败结果回调。
 * <p>
 * 本类不管理线程切换。
 */
public final class ConfigResponseHandler implements NetworkCallback {
    
    /**
     * Receives one handleInitResult call for each response or error delivered to this handler.
     */
    public final SdkInitializer callback;
    
    /**
     * 构造配置处理器。
     *
     * @param callback 配置回调接口，用于接收请求结果。
     */
    public ConfigResponseHandler(@NonNull SdkInitializer callback) {
        this.callback = callback;
    }

    /**
     * 处理 API 响应：成功写入配置数据；失败使用错误信息。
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
            callback.handleInitResult(false,errorMsg);
            return;
        }
        JSONObject configData = (JSONObject) response.data;
        // length() is zero for "{}", so an empty object is treated the same as missing data.
        if (configData == null || configData.length() == 0) {
            callback.handleInitResult(false, "No data received");
            return;
        }
        // 将 Json 配置数据写入 SDK 配置
        SdkConfig config = SdkConfig.getInstance();
        // The full configuration text goes to the debug log before any key is applied.
        Log.d("ConfigureManager", "Init Configuration data: " + configData.toString());
        // Keys are applied in order. If one step throws, for example when Gson rejects a malformed
        // floatingButtonConfig, every later key is skipped and every earlier one is kept.
        try {
            if (configData.has("onlineMinSecond")) {
                // optInt coerces numeric strings, so "30" sets 30, and it falls back to the
                // current value when the entry cannot be read as an int.
                config.onlineMinSecond = configData.optInt("onlineMinSecond", config.onlineMinSecond);
            }
            if (configData.has("onlineMaxSecond")) {
                config.onlineMaxSecond = configData.optInt("onlineMaxSecond", config.onlineMaxSecond);
            }
            if (configData.has("privacyUrl")) {
                config.privacyUrl = configData.optString("privacyUrl");
            }
            if (configData.has("termsUrl")) {
                config.termsUrl = configData.optString("termsUrl");
            }
            if (configData.has("fbId")) {
                config.fbId = configData.optString("fbId");
            }
            if (configData.has("fbToken")) {
                configData.optString("fbToken");
            }
            if (configData.has("googleId")) {
                configData.optString("googleId");
            }
            if (configData.has("allowCustomEventReporting")) {
                // On/off fields use 1 for on. Any other number, or a value that cannot be read as
                // an int, reads as off; for example 2 gives false.
                config.allowCustomEventReporting = configData.optInt("allowCustomEventReporting", 0) == 1;
            }
            if (configData.has("apiVersionCode")) {
                config.apiVersionCode = configData.optString("apiVersionCode");
            }
            if (configData.has("customEventReportingDomain")) {
                config.customEventReportingDomain = configData.optString("customEventReportingDomain");
            }
            if (configData.has("showDeletionEntrance")) {
                // This flag compares the string form, so both 1 and "1" enable it, while "true"
                // does not.
                config.showDeletionEntrance = configData.optString("showDeletionEntrance").equals("1");
            }
            if (configData.has("adjustAppIdentifier")) {
                config.adjustAppIdentifier = configData.optString("adjustAppIdentifier");
            }
            // isNull is true for a JSON null, so an explicit null keeps the previous list instead
            // of clearing it.
            if (configData.has("allowCustomEvents") && !configData.isNull("allowCustomEvents")) {
                // optJSONArray gives null when the value is not an array. In that case events
                // stays empty and replaces the previous list.
                JSONArray array = configData.optJSONArray("allowCustomEvents");
                ArrayList events = new ArrayList();
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            // If an element cannot be read, the items collected so far are kept
                            // and the rest are dropped.
                            events.add(array.getString(i));
                        }
                    } catch (JSONException e) {
                        Log.e("JsonUtils", "Error converting JSONArray to String list: " + e.getMessage());
                    }
                }
                config.allowCustomEvents = events;
            }
            if (configData.has("allowAdjustEvents") && !configData.isNull("allowAdjustEvents")) {
                // optJSONObject gives null when the value is not an object, and that null is
                // passed to JsonUtils.toMap.
                config.allowAdjustEvents = JsonUtils.toMap(configData.optJSONObject("allowAdjustEvents"));
            }
            if (configData.has("googleLoginID")) {
                config.googleLoginId = configData.optString("googleLoginID");
            }
            if (configData.has("preRegistrationProductId")) {
                config.preRegistrationProductId = configData.optString("preRegistrationProductId");
            }
            if (configData.has("isOpenQuickGuestLogin")) {
                config.openQuickGuestLogin = configData.optInt("isOpenQuickGuestLogin", 0) == 1;
            }
            if (configData.has("showFloatingButton")) {
                config.showFloatingButton = configData.optInt("showFloatingButton", 0) == 1;
            }
            if (configData.has("floatingButtonConfig")) {
                // optString turns a nested JSON object into its JSON text, which Gson then parses
                // into FloatingButtonConfig.
                config.floatingButtonConfig = SdkUtils.GSON.fromJson(configData.optString("floatingButtonConfig"), FloatingButtonConfig.class);
            }
            if (configData.has("openVietnamVerificationPage")) {
                config.vietnamVerifyRequired = configData.optInt("openVietnamVerificationPage", 0) == 1;
            }
            if (configData.has("enableSecureCapture")) {
                config.enableSecureCapture = configData.optInt("enableSecureCapture", 0) == 1;
            }
            if (configData.has("hideCloseBtnOnLoginPage")) {
                // This flag defaults to 1, so a present but non-integer value hides the close
                // button, unlike the flags above, which default to off.
                config.hideCloseBtnOnLoginPage = configData.optInt("hideCloseBtnOnLoginPage", 1) == 1;
            }
            // opt returns null only when the key is absent, so a missing key turns the provider
            // off instead of keeping the old value. Both 1 and "1" turn it on, and an explicit
            // JSON null leaves it off.
            config.huaweiEnabled = configData.opt("isHuaweiLoginEnable") == null ? false
                    : configData.optString("isHuaweiLoginEnable").equals("1");
            config.twitterEnabled = configData.opt("isTwitterLoginEnable") == null ? false
                    : configData.optString("isTwitterLoginEnable").equals("1");
            config.naverLoginEnabled = configData.opt("isNaverLoginEnable") == null ? false
                    : configData.optString("isNaverLoginEnable").equals("1");
            config.googleLoginEnabled = configData.opt("isGoogleLoginEnable") == null ? false
                    : configData.optString("isGoogleLoginEnable").equals("1");
            config.facebookEnabled = configData.opt("isFbLoginEnable") == null ? false
                    : configData.optString("isFbLoginEnable").equals("1");
            config.vkEnabled = configData.opt("isVkLoginEnable") == null ? false
                    : configData.optString("isVkLoginEnable").equals("1");
            if (configData.has("hideGuestLoginBtn")) {
                config.hideGuestLoginBtn = configData.optInt("hideGuestLoginBtn", 0) == 1;
            }
            if (configData.has("hideAccountBindBtn")) {
                config.hideAccountBindBtn = configData.optInt("hideAccountBindBtn", 0) == 1;
            }
        } catch (Exception e) {
            // The exception is logged but not rethrown, so the success report below still runs.
            Log.e("ConfigureManager", "Error parsing configuration: " + e.getMessage());
        }
        // Success is reported even when parsing stopped partway, in which case SdkConfig holds
        // only the keys applied before the failure.
        callback.handleInitResult(true,null);
        return;
    }

    /**
     * 处理网络错误：底层传输异常或类型转换异常。
     *
     * @param error 错误信息描述。
     */
    @Override
    public void onError(String error) {
        // The network error message reaches the initializer unchanged.
        callback.handleInitResult(false,error);
    }
}
