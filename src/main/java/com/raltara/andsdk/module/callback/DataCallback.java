package com.raltara.andsdk.module.callback;

import java.util.Map;

/**
 * Modules implementing this are collected into ModuleManager.callbackModules at registration.
 */
public interface DataCallback {

    /**
     * 处理回调结果
     *
     * @param eventName 事件名称
     * @param params 参数数据
     */
    void onResult(String eventName, Map params);
}
