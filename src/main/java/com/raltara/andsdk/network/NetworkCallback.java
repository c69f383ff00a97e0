package com.raltara.andsdk.network;

import com.raltara.andsdk.network.base.NetworkResponse;

/**
 * Server-reported failures arrive through onResponse with success false; onError carries request
 * failures as a plain message.
 */
public interface NetworkCallback {

    /**
     * 收到服务器响应时的回调方法（响应本身可能表示成功或失败）。
     * @param response {@link NetworkResponse} 对象，表示服务器返回的响应结果。
     */
    void onResponse(NetworkResponse response);

    /**
     * 网络请求失败时的回调方法。
     * @param error 错误信息字符串，描述网络请求失败的原因。
     */
    void onError(String error);
}
