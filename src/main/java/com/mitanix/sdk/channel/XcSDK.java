/*
 * Provides the single shared XcInstance. On first use it looks up XcGoogleInstance by name and
 * uses it when that class loads and instantiates; otherwise it uses the plain XcInstance.
 */
package com.mitanix.sdk.channel;

import com.mitanix.tools.log.XlcwLog;

/**
 * @描述 通过替换此类言，兼容多个SDK版本
 */
public class XcSDK {
    static final String TAG = XcInstance.TAG;
    /**
     * 反射 googleInstance 类
     */
    private static final String GoogleClazz = "com.mitanix.sdk.channel.XcGoogleInstance";
    private static XcInstance instance;

    /**
     * 根据不同实现创建不同 instance
     */
    private static XcInstance createXcInstance() {
        Class clazz = null;
        try {
            // A missing class leaves clazz null, so the default instance is built below.
            clazz = Class.forName(GoogleClazz);
        } catch (Exception e) {
        }
        try {
            if (clazz != null) {
                // The loaded class must extend XcInstance, because the result is cast to it.
                instance = (XcInstance) clazz.newInstance();
            } else {
                instance = new XcInstance();
            }
        } catch (Exception e) {
            //类存在但无法实例化时，直接创建默认的 instance
            instance = new XcInstance();
        }
        XlcwLog.protectedD(TAG, "createXcInstance running -> XcInstance:" + instance.getClass().getName());
        return instance;
    }

    /**
     * 获取单例
     *
     * @return 单例的 XcInstance
     */
    public static XcInstance getInstance() {
        // Created lazily on the first call; every later call returns the same object.
        if (instance == null) {
            instance = createXcInstance();
        }
        return instance;
    }
}
