/*
 * Holds the current user, login and role details in static fields. The two getters lazily load the
 * token and user ID from the "loginToken" and "loginedUserId" cache keys when the field is empty,
 * and never return null.
 */
package com.raltara.andsdk.utils;

import android.text.TextUtils;

/**
 * UserSession - 用户会话管理类
 */
public abstract class UserSession {

    public static String roleName;

    public static String loginType;

    public static String bindType;

    public static String email;

    /** 登录后用户ID */
    public static String loginedUserId;

    /** 登录令牌 */
    public static String loginToken;

    public static String userEmail;

    public static String platformUserId;

    public static String roleLevel;

    public static String vipLevel;

    public static String roleId;

    public static String serverId;

    public static String serverName;

    public static String userId;

    /** "1" when the account is bound, "0" when not */
    public static String isBound;

    /**
     * 获取登录令牌
     * @return 登录令牌，若未设置则从缓存中读取
     */
    public static String getLoginToken(){
        // The cache returns "" for a missing key, so while no token is stored each call reads the
        // cache again.
        if(TextUtils.isEmpty(loginToken)){
            loginToken = CacheManager.getInstance().getString("loginToken","");
        }
        return loginToken != null ? loginToken : "";
    }

    /**
     * 获取登录后用户ID
     * @return 登录后用户ID，若未设置则从缓存中读取
     */
    public static String getLoginedUserId(){
        // Same lazy load as getLoginToken, using the "loginedUserId" key.
        if (TextUtils.isEmpty(loginedUserId)){
            loginedUserId = CacheManager.getInstance().getString("loginedUserId","");
        }
        return loginedUserId != null ? loginedUserId :"";

    }
}
