package com.raltara.andsdk.network.base;

import android.content.Context;
import android.text.TextUtils;

import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.UserSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Request description handed to the network layer. params ends up holding caller values, then
 * device info, then session fields.
 */
public final class NetworkRequest {
    public boolean cacheable;
    public String url;
    public int type;
    public final HashMap params;     // Map<String, String>

    public NetworkRequest() {
        this.cacheable = false;
        this.params = new HashMap();
        new HashMap();
    }

    /**
     * Joins the fixed host, an optional "/" plus s1, then serviceName. No separator is added
     * before serviceName: s1 "v2" with serviceName "/login" gives host + "/v2/login". The result
     * is always non-cacheable with type 2.
     */
    public static NetworkRequest create(String serviceName, String s1, Map params, Context context) {
        String s2;
        StringBuilder stringBuilder = new StringBuilder("https://client-sg.sdk-backend.example");
        if (!TextUtils.isEmpty(s1)) {
            stringBuilder.append('/');
            stringBuilder.append(s1);
        }
        stringBuilder.append(serviceName);
        s2 = stringBuilder.toString();
        return build(s2, false, 2, params, context);
    }

    public static NetworkRequest build(String urlPath, boolean cacheable, int type, Map params, Context context) {
        NetworkRequest okHttpRequest = new NetworkRequest();
        okHttpRequest.url = urlPath;
        okHttpRequest.type = type;
        okHttpRequest.cacheable = cacheable;

        // A null params map is allowed and is skipped.
        if (params != null) {
            okHttpRequest.params.putAll(params);
        }

        // Device info is merged after the caller's params, so on a shared key the device value
        // wins.
        HashMap deviceInfoMap = DeviceInfo.collectDeviceInfo(context);
        okHttpRequest.params.putAll(deviceInfoMap);

        // Null session fields are sent as empty strings rather than left out.
        HashMap userSessionMap = new HashMap();
        userSessionMap.put("serverId", UserSession.serverId != null ? UserSession.serverId : "");
        userSessionMap.put("serverName", UserSession.serverName != null ? UserSession.serverName : "");
        userSessionMap.put("roleId", UserSession.roleId != null ? UserSession.roleId : "");
        userSessionMap.put("roleName", UserSession.roleName != null ? UserSession.roleName : "");
        userSessionMap.put("userId", UserSession.getLoginedUserId());
        userSessionMap.put("token", UserSession.getLoginToken());
        userSessionMap.put("level", UserSession.roleLevel != null ? UserSession.roleLevel : "");
        userSessionMap.put("vipLevel", UserSession.vipLevel != null ? UserSession.vipLevel : "");

        // Session values never override parameters passed by the caller
        Iterator keySetIterator = userSessionMap.keySet().iterator();
        while (keySetIterator.hasNext()) {
            String key = (String) keySetIterator.next();
            if (!okHttpRequest.params.containsKey(key)) {
                okHttpRequest.params.put(key, userSessionMap.get(key));
            }
        }

        return okHttpRequest;
    }
}
