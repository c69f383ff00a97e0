package com.raltara.andsdk.module.callback;

import java.util.Map;

/**
 * Passed to LoginModule.login; success and failure both arrive through this one method.
 */
public interface LoginCallback {

    /**
     * 登录操作完成后的回调接口
     *
     * @param isSuccess 登录是否成功
     * @param params 包含用户信息等数据的Map对象（登录成功时可能携带数据）
     * @param error 登录失败时的错误信息（成功时通常为null）
     */
    void onComplete(boolean isSuccess, Map<String, String> params, String error);
}
