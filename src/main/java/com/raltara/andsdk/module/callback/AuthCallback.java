package com.raltara.andsdk.module.callback;

import java.util.Map;

/**
 * Success, data and error for authentication all arrive through this one method.
 */
public interface AuthCallback {

    /**
     * 鉴权操作完成后的回调接口
     *
     * @param isSuccess 鉴权是否成功
     * @param params 包含参数信息的Map对象（鉴权成功时可能携带数据）
     * @param error 鉴权失败时的错误信息（成功时通常为null）
     */
    void onAuthComplete(boolean isSuccess, Map params, String error);
}
