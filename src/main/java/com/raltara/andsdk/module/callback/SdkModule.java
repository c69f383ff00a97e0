package com.raltara.andsdk.module.callback;

import android.content.Context;

/**
 * SDK模块接口
 * <p>
 * 定义模块的基本生命周期方法:
 * - getModule: 获取模块实例
 * - OnSdkInitialized: 处理SDK初始化事件
 */
public interface SdkModule {

    /**
     * 获取模块实例
     *
     * @return 返回模块实例对象
     * 实现类需重写此方法以返回具体模块实例
     */
    Object getModule();

    /**
     * 处理SDK初始化事件
     *
     * @param context 应用程序上下文
     *                实现类可通过此上下文访问应用资源和服务
     */
    void OnSdkInitialized(Context context);

    /**
     * 处理用户登录成功事件
     */
    void OnSdkUserLogined();
}
