package com.raltara.andsdk.module.callback;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ModuleManager indexes implementations by getLoginType, so each type maps to at most one module.
 * onActivityResult does nothing unless overridden.
 */
public interface LoginModule {

    /**
     * 获取当前登录模块支持的登录类型
     *
     * @return 登录类型枚举值
     */
    @NonNull
    LoginType getLoginType();

    /**
     * 执行登录操作
     *
     * @param activity 宿主Activity，用于启动登录流程
     * @param callback 登录结果回调接口
     */
    void login(@NonNull Activity activity, @NonNull LoginCallback callback);

    /**
     * 处理登录流程中的Activity返回结果
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 携带数据的Intent
     */
    default void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {}

}
