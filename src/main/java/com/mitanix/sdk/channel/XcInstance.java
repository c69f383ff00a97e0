/*
 * Bridges the XLSDK host to RaltaRaSDK: each public method either turns a host request into a
 * RaltaRaSDK call or reports a fixed result, and RaltaRaSDK callbacks are turned into
 * XLSDK.onResult codes with Bundles. RaltaRaSDK itself is started only in init(Application), while
 * init() only hooks Activity lifecycle events. Login stores the user id and token in
 * SharedPreferences. gameEvent merges role data from the GameRoleInfo singleton into events before
 * forwarding them to XlcwAnalytics. Callers reach the object through XcSDK.getInstance(), which
 * may hand out a subclass loaded by reflection.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.external.JoySdkListener;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.utils.AskForPermissions;
import com.mitanix.utils.SharedPreferencesUtils;
import com.pelsarix.p1.xc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 XC 渠道 SDK
 */
public class XcInstance {
    /**
     * Shared by XcSDK.TAG, so XcPay and XcSDK log under the same tag.
     */
    static final String TAG = "XcSDK";
    /**
     * gameEvent ignores any event whose "type" value differs from this.
     */
    final String GAME_EVENT_TYPE = "vn_data";

    /**
     * 打点事件数据 Key
     */
    interface EventJsonKey {
        String TYPE = "type";
        String EVENT = "event";
        String RECORD_POINT = "record_point";
        String LEVEL = "level";
        String VIP = "vip";
        String OPENID = "openid";//添加 控制台xc取值
        String ACCOUNT_ID = "account_id";
        String SERVER_ID = "server_id";
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
    }


    /**
     * XcSDK builds instances through this no-argument constructor, directly or via a subclass
     * created with newInstance.
     */
    public XcInstance() {
        //不能在 这里初始化渠道Sdk
        //必须在 init(Application) 中初始化
    }

    /**
     * 渠道 SDK 初始化
     *
     * @param application Application
     */
    public void init(Application application) {
        // The listener maps the outcome onto XLSDK: success calls onResultForOnInitSuccess, and
        // failure passes errorMessage to onResultForOnInitFail.
        RaltaRaSDK.initializeSdkWithApplication(application, new JoySdkListener.OnInitializationFinishedListener() {
            @Override
            public void onInitializationFinished(boolean success, Map<String, Object> initData, String errorMessage) {
                if (success) {
                    XlcwLog.protectedD(TAG, "init onInitializeSuccess -> ");
                    XLSDK.getInstance().onResultForOnInitSuccess("XCSDK 初始化成功");
                } else {
                    XlcwLog.protectedE(TAG, "init onInitializeFailure -> Error message: " + errorMessage);
                    XLSDK.getInstance().onResultForOnInitFail(errorMessage);
                }
            }
        });
    }

    /**
     * 渠道 SDK 初始化
     */
    public void init() {
        // Only registers lifecycle callbacks and does not start RaltaRaSDK, which
        // init(Application) does.
        XlcwLog.protectedD(TAG, "init >>");
        //注册 Activity 生命周期回调
        XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            /**
             * Activity 生命周期方法
             * @param activity 当前的 Activity
             */
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                // Only logs; no channel work is tied to Activity creation.
                XlcwLog.protectedD(TAG, "onCreate >> activity:" + activity + " savedInstanceState:" + savedInstanceState);

            }

            /**
             * Activity 生命周期方法
             */
            @Override
            public void onResume() {
                XlcwLog.protectedD(TAG, "onResume >>");
                // Runs AskForPermissions.checkPermission on every resume, the same call
                // activePermissions makes after configuring a request.
                AskForPermissions.checkPermission();
            }

        });
    }

    /**
     * 渠道 SDK 登录
     */
    public void login(final Activity activity) {
        XlcwLog.protectedD(TAG, "login >> ");
        // Without an Activity there is no UI thread to start login on, so code 5 is reported and
        // RaltaRaSDK is never called.
        if (activity == null) {
            XLSDK.getInstance().onResult(5, "登录失败");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaltaRaSDK.loginWithCompletion(new JoySdkListener.OnSdkUserLoginListener() {
                    @Override
                    public void onSdkUserLogin(String userId, String loginToken) {
                        XlcwLog.protectedD("RaltaRaSDK", "登录成功,用户ID:" + userId);
                        // The channel user id and token become gameUid and gameToken, and nickName
                        // is always empty.
                        Bundle bundle = new Bundle();
                        bundle.putString("gameUid", userId);
                        bundle.putString("gameToken", loginToken);
                        bundle.putString("nickName", "");
                        // The values are saved before code 4 is reported, so anything reading
                        // "openid" or "token" while handling the result already sees the new user.
                        SharedPreferencesUtils.setParam(activity, "openid", userId);
                        SharedPreferencesUtils.setParam(activity, "token", loginToken);
                        XLSDK.getInstance().onResult(4, "登录成功", bundle);
                        XlcwLog.protectedD(TAG, "login -> 登录成功 bundle:" + bundle);

                    }

                    // This listener is registered with the login call, so a logout started inside
                    // RaltaRaSDK reports the same code 8 as logout().
                    @Override
                    public void onSdkUserLogout(String userId) {
                        XlcwLog.protectedD("RaltaRaSDK", "退出登录，返回游戏登录页");
                        //返回游戏登录页 logout
                        XLSDK.getInstance().onResult(8, "登出成功");
                    }
                });
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // Only opens the SDK account center and reports no result here.
        XlcwLog.protectedD(TAG, "switchAccount >> ");
        //SDK 账号系统中心界面
        RaltaRaSDK.showAccountCenter();
    }

    /**
     * 账号登出
     */
    public void logout() {
        XlcwLog.protectedD(TAG, "logout >> ");
        // Reports code 8 locally without calling RaltaRaSDK.
        XLSDK.getInstance().onResult(8, "账号登出");
    }

    /**
     * 账号绑定：直接返回绑定失败
     */
    public void showBindDialog() {
        XlcwLog.protectedD(TAG, "showBindDialog >> ");
        // The bind request is not forwarded anywhere; every call reports code 50 with this text.
        String content = "申请绑定失败";
        XLSDK.getInstance().onResult(50, content);
    }

    /**
     * 账号状态查询
     */
    public boolean checkAccountBind() {
        XlcwLog.protectedD(TAG, "checkAccountBind >> ");
        //始终视为已绑定
        return true;
    }

    /**
     * 获取商品信息
     *
     * @param productIdList 商品 ID 池
     */
    public void getProductInfo(ArrayList<String> productIdList) {
        XlcwLog.protectedD(TAG, "getProductInfo >> productIdList:" + productIdList);
        // The requested ids are only logged; code 30 always comes back with an empty "products"
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("products", "");
        XLSDK.getInstance().onResult(30, "", bundle);
    }

    /**
     * 渠道 SDK 支付
     *
     * @param payParams PayParams 参数
     */
    public void pay(PayParams payParams) {
        XlcwLog.protectedD(TAG, "pay >> params:" + payParams.toString());
        //SDK 支付

        String productId = payParams.getProductId();
        // Converts minor units to a decimal: a price of 499 gives 4.99, sent as "4.99".
        double price = payParams.getPrice() / 100.00;
        // The currency is fixed, whatever the order's own currency may be.
        String currencyCode = "USD";
        String transactionId = payParams.getOrderID();
        // The order ID serves as both the transaction id and the payload.
        String payload = transactionId;

        RaltaRaSDK.purchaseProductWithId(productId, transactionId, String.valueOf(price), currencyCode, payload, new JoySdkListener.OnPurchaseCompletedListener() {
            @Override
            public void onPurchaseCompleted(boolean success, String purchasedProductId, String errorMsg) {
                // Success reports code 10 with the product id from the callback. Failure reports
                // code 11 with code -1 and the SDK's error message.
                if (success) {
                    XlcwLog.protectedD("RaltaRaSDK", "购买成功: " + purchasedProductId);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", purchasedProductId);
                    XLSDK.getInstance().onResult(10, "支付成功", bundle);
                } else {
                    XlcwLog.protectedE("RaltaRaSDK", "购买失败: " + errorMsg);
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", -1);
                    bundle.putString("desc", errorMsg);
                    XLSDK.getInstance().onResult(11, "支付失败", bundle);
                }
            }
        });
    }

    /**
     * 渠道 SDK 创建角色上报
     *
     * @param gameRoleInfo 游戏角色信息
     */
    public void createGameRole(String gameRoleInfo) {
        XlcwLog.protectedD(TAG, "createGameRole >> jsonData:" + gameRoleInfo);
        // Missing keys become empty strings through optString. Malformed JSON is caught and
        // printed, so RaltaRaSDK is not called and no result is reported.
        try {
            JSONObject jsonObject = new JSONObject(gameRoleInfo);
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            RaltaRaSDK.createNewRoleWithRoleIdAndServerId(roleId, roleName, serverId, serverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入游戏角色信息上报
     *
     * @param enterGameRoleInfo 游戏角色信息
     */
    public void enterGame(String enterGameRoleInfo) {
        XlcwLog.protectedD(TAG, "enterGame >> jsonData:" + enterGameRoleInfo);
        try {
            JSONObject jsonObject = new JSONObject(enterGameRoleInfo);
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            // A missing "roleLevel" reads as "1", and a non-numeric value keeps the starting 1.
            int roleLevel = 1;
            try {
                roleLevel = Integer.parseInt(jsonObject.optString("roleLevel", "1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing "vipLevel" reads as "1" and yields 1. A non-numeric value such as "abc"
            // leaves the starting 0.
            int vipLevel = 0;
            try {
                vipLevel = Integer.parseInt(jsonObject.optString("vipLevel", "1"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            RaltaRaSDK.enterGameWithRoleId(roleId, roleName, serverId, serverName, roleLevel, vipLevel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色升级上报 >>
     *
     * @param roleUpdate 游戏角色信息
     */
    public void roleLevelUpgrade(String roleUpdate) {
        // Only logs; level-ups are not sent to RaltaRaSDK.
        XlcwLog.protectedD(TAG, "roleLevelUpgrade >> jsonData:" + roleUpdate);
    }

    /**
     * The only type onClickUIToSdk acts on.
     */
    public static final String TYPE_SHOW_ACCOUNT_CENTER = "RALTARA_SHOW_ACCOUNT_CENTER";

    /**
     * UI 通知 SDK
     *
     * @param type 类型
     * @param data 数据，根据实际情况可定义
     */
    public void onClickUIToSdk(String type, String data) {
        XlcwLog.protectedD(TAG, "onClickUIToSDK >> type:" + type + " data:" + data);
        // Any other type is logged and ignored.
        switch (type) {
            case TYPE_SHOW_ACCOUNT_CENTER:
                RaltaRaSDK.showAccountCenter();
                break;
        }
    }

    /**
     * 打点 Data 数据记录
     *
     * @param eventJson 游戏打点记录
     */
    public void gameEvent(String eventJson) {
        XlcwLog.protectedD(TAG, "gameEvent >> " + eventJson);

        try {
            JSONObject jsonObject = new JSONObject(eventJson);
            // Malformed JSON and events of another type leave both trackers untouched.
            if (!GAME_EVENT_TYPE.equals(jsonObject.optString(EventJsonKey.TYPE))) {
                return;
            }
            //执行 XC 打点
            {
                String event = jsonObject.optString(EventJsonKey.EVENT);
                // "record_point" defaults to 1. For example, {"type":"vn_data","event":"lv10"}
                // tracks "lv10" with arguments {"lv10":"1"}.
                int recordPoint = jsonObject.optInt(EventJsonKey.RECORD_POINT, 1);

                Map<String, String> arguments = new HashMap<>();
                arguments.put(event, String.valueOf(recordPoint));
                RaltaRaSDK.trackEvent(event, arguments);
                XlcwLog.markDebugTips(TAG, "gameEvent 打点记录 RaltaRaSDK.trackEvent >> event:" + event + " recordPoint:" + recordPoint);
            }

            //执行 VN 打点
            {
                // openid and account_id are always overwritten from GameRoleInfo. The other fields
                // below are filled only when the caller left them out, so values sent with the
                // event take priority.
                jsonObject.put(EventJsonKey.OPENID, GameRoleInfo.getInstance().getPlatformOpenId());
                jsonObject.put(EventJsonKey.ACCOUNT_ID, GameRoleInfo.getInstance().getGameUserId());
                if (!jsonObject.has(EventJsonKey.SERVER_ID)) {
                    jsonObject.put(EventJsonKey.SERVER_ID, GameRoleInfo.getInstance().getServerId());
                }
                if (!jsonObject.has(EventJsonKey.ROLE_ID)) {
                    jsonObject.put(EventJsonKey.ROLE_ID, GameRoleInfo.getInstance().getRoleId());
                }
                if (!jsonObject.has(EventJsonKey.ROLE_NAME)) {
                    jsonObject.put(EventJsonKey.ROLE_NAME, GameRoleInfo.getInstance().getRoleName());
                }
                if (!jsonObject.has(EventJsonKey.LEVEL)) {
                    jsonObject.put(EventJsonKey.LEVEL, GameRoleInfo.getInstance().getRoleLevel());
                }
                if (!jsonObject.has(EventJsonKey.VIP)) {
                    jsonObject.put(EventJsonKey.VIP, GameRoleInfo.getInstance().getRoleVipLevel());
                }

                // The enriched copy goes only to XlcwAnalytics; trackEvent above has already
                // received just the event name and record point.
                XlcwAnalytics.getInstance().gameEvent(jsonObject.toString());
                XlcwLog.markDebugTips(TAG, "gameEvent vn_data 自打点记录 >> jsonObject:" + jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 6.0 权限管理
     * 1. 相机权限
     * 2. 录音权限
     *
     * @param requestData 数据 json
     */
    public void activePermissions(String requestData) {
        // The Activity comes from XLSDK rather than a parameter, and it is needed both for the
        // permission check and for loading the dialog strings.
        final Activity activity = XLSDK.getInstance().getActivity();
        try {
            JSONObject object = new JSONObject(requestData);
            // getString throws JSONException when "method" is absent, which falls through to code
            // 27 below.
            String method = object.getString("method");
            // A method other than CAMERA or RECORD_AUDIO reports nothing.
            switch (method) {
                case "CAMERA":
                    final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
                    // One title and description pair per requested permission, in the same order
                    // as cameraPermissions.
                    final String[][] cameraTexts = new String[][]{{activity.getString(R.string.dialog_permission_camera_title), activity.getString(R.string.dialog_permission_camera_desc)}};
                    if (!AskForPermissions.isPermission(activity, cameraPermissions[0])) {
                        XlcwLog.protectedD(TAG, "CAMERA  Not Permission >> ");
                        //未授权
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AskForPermissions.init(activity, cameraPermissions, cameraTexts, true);
                                AskForPermissions.checkPermission();
                            }
                        });
                    } else {
                        XlcwLog.protectedD(TAG, "_activePermissions  isPermission CAMERA>> ");
                        //相机权限成功
                        XLSDK.getInstance().onResult(26, "获取权限成功");
                    }
                    break;
                case "RECORD_AUDIO":
                    final String[] audioPermissions = new String[]{"android.permission.RECORD_AUDIO"};
                    // Microphone dialog texts, paired with audioPermissions exactly as the camera
                    // case pairs its arrays.
                    final String[][] audioTexts = new String[][]{{activity.getString(R.string.dialog_permission_microphone_title), activity.getString(R.string.dialog_permission_microphone_desc)}};
                    if (!AskForPermissions.isPermission(activity, audioPermissions[0])) {
                        XlcwLog.protectedD(TAG, "RECORD_AUDIO  Not Permission >> ");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AskForPermissions.init(activity, audioPermissions, audioTexts, true);
                                AskForPermissions.checkPermission();
                            }
                        });
                    } else {
                        XlcwLog.protectedD(TAG, "_activePermissions  isPermission CAMERA>> ");
                        //录音权限成功
                        XLSDK.getInstance().onResult(26, "获取权限成功");
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            XLSDK.getInstance().onResult(27, "获取权限失败");
            e.printStackTrace();
        }
    }
}
