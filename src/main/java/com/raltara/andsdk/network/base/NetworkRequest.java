/*
 * Builds request objects whose params merge three sources in a fixed order. create puts the fixed
 * host and an optional API version in front of a path, then hands off to build. build copies the
 * caller's params, then the map from DeviceInfo.collectDeviceInfo, then adds session fields from
 * UserSession only for keys still absent. So device info replaces caller keys of the same name,
 * and both win over session values.
 */
package com.raltara.andsdk.network.base;

import android.content.Context;
import android.text.TextUtils;

import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.UserSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NetworkRequest {
    public boolean fixedUrl;
    public String url;
    public int type;
    /**
     * Only build fills this map; the reference is final, so each request keeps its own map.
     */
    public final HashMap params;     // Map<String, String>

    /**
     * url stays null and type 0 until build assigns them.
     */
    public NetworkRequest() {
        this.fixedUrl = false;
        this.params = new HashMap();
    }

    /**
     * Joins the fixed host, an optional "/" plus apiVersion, then path. No separator is added
     * before path: apiVersion "v2" with path "/login" gives host + "/v2/login". The result
     * always has fixedUrl false and type 2.
     */
    public static NetworkRequest create(String path, String apiVersion, Map params, Context context) {
        StringBuilder stringBuilder = new StringBuilder("https://client-sg.sdk-backend.example");
        if (!TextUtils.isEmpty(apiVersion)) {
            stringBuilder.append('/');
            stringBuilder.append(apiVersion);
        }
        stringBuilder.append(path);
        return build(stringBuilder.toString(), false, 2, params, context);
    }

    public static NetworkRequest build(String url, boolean fixedUrl, int type, Map params, Context context) {
        NetworkRequest request = new NetworkRequest();
        request.url = url;
        request.type = type;
        request.fixedUrl = fixedUrl;

        if (params != null) {
            request.params.putAll(params);
        }

        // putAll runs after the caller's params are copied, so a device key with the same name
        // replaces the caller's value.
        HashMap deviceInfoMap = DeviceInfo.collectDeviceInfo(context);
        request.params.putAll(deviceInfoMap);

        HashMap userSessionMap = new HashMap();
        // Session fields read the static UserSession values at build time. A null becomes an empty
        // string, except userId and token, which are stored just as their getters return them.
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
            if (!request.params.containsKey(key)) {
                request.params.put(key, userSessionMap.get(key));
            }
        }

        return request;
    }
}
