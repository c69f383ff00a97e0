package com.raltara.andsdk.module.callback;

/**
 * 登录类型枚举，定义支持的第三方登录方式
 */
public enum LoginType {
    /**
     * Facebook 登录
     */
    Facebook,

    /**
     * Google 登录
     */
    Google,

    /**
     * 华为 登录
     */
    Huawei,

    /**
     * Naver 登录
     */
    Naver,

    /**
     * 推特 登录
     */
    Twitter,

    /**
     * VK 登录
     */
    VK,
}
