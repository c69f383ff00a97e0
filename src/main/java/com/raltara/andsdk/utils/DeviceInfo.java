/*
 * Builds a flat map of strings describing the device, the app, the network and several
 * identifiers. collectDeviceInfo is the entry point and calls getCustomerId, getGaid and
 * formatByteSize. It reads telephony identifiers only when READ_PHONE_STATE is granted. It also
 * starts asynchronous lookups for the advertising ID and the install referrer, whose results reach
 * only later calls, through the static fields advertisingId and limitAdTracking and through
 * ReferrerHolder.referrer. Many probes catch their own exceptions and fall back to default
 * strings. The display, memory, storage and connectivity lookups do not.
 */
package com.raltara.andsdk.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.track.InstallReferrerListener;
import com.raltara.andsdk.track.ReferrerHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息类
 */
public abstract class DeviceInfo  {

    /**
     * Reported as trackingDeviceId. It stays empty until something assigns it.
     */
    public static String adjustAdid = "";
    /**
     * null means not fetched yet. The background thread in getGaid sets it to the ID, or to ""
     * when the ID is null or the fetch fails.
     */
    public static String advertisingId;
    public static String customerId;
    public static String requestId;
    /**
     * Set by the same background thread as advertisingId; false until that thread finishes.
     */
    public static boolean limitAdTracking;
    /**
     * True while a fetch thread is running, so that repeated getGaid calls do not start a second
     * thread.
     */
    public static boolean gaidFetching;

    /**
     * Computed once and then memoized: md5 of ANDROID_ID followed by the package name. A null
     * ANDROID_ID is concatenated as the text "null".
     */
    public static String getCustomerId(Context context) {
        if (TextUtils.isEmpty(customerId)) {
            customerId = SdkUtils.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName());
        }
        return customerId;
    }


    public static HashMap collectDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();

        // 1. 基础设备信息
        info.put("packageName", context.getPackageName());

        // Generated once per process and then reused: a random UUID with its four dashes removed,
        // so 32 hex characters.
        if (TextUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString().replace("-", "");
        }
        info.put("requestId", requestId); // 随机串，生成后保持不变
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("osType", "android");
        info.put("osName", "Android");
        info.put("osVersion", Build.VERSION.RELEASE);


        // 设备类型（tablet/phone）
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // 获取屏幕物理尺寸
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;

        // 计算屏幕尺寸（单位：英寸）
        double screenInchesX = widthPixels / xdpi;
        double screenInchesY = heightPixels / ydpi;
        // Example: 1080x2340 pixels at 400 dpi on both axes gives 2.7 by 5.85 inches. The diagonal
        // is sqrt(7.29 + 34.2225), about 6.44, so the device is reported as a phone.
        double screenDiagonalInches = (float) Math.sqrt(Math.pow(screenInchesX, 2) + Math.pow(screenInchesY, 2));

        // 如果屏幕对角线长度大于等于 6.5 英寸，则认为这是一个平板
        boolean isTablet = screenDiagonalInches >= 6.5;

        info.put("deviceType", isTablet ? "tablet" : "phone");

        // 设备型号和名称
        info.put("deviceBrand", Build.BRAND);
        info.put("deviceModel", Build.MODEL); // 如 SM-G9910

        // 获取设备名称
        String deviceName;
        try {
            // API 25 and up reads the global device name; older versions read "bluetooth_name". A
            // blank value or any exception falls back to Build.MODEL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
            } else {
                deviceName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            }
            if (deviceName == null || deviceName.trim().isEmpty()) {
                deviceName = Build.MODEL;
            }
        } catch (Exception e) {
            deviceName = Build.MODEL; // fallback
        }

        // Build.DEVICE is used only if Build.MODEL itself is null.
        info.put("deviceName", deviceName != null ? deviceName : Build.DEVICE);
        // 设备标识符
        info.put("customerId", getCustomerId(context)); // 手机唯一编码
        //androidId
        info.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        info.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // imei

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // imei, meid and serialNumber are read only with READ_PHONE_STATE granted. Without it,
            // the else branch still adds all three keys as empty strings.
            String imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // Below API 26 getDeviceId is used, and from API 26 getImei. Any exception,
                    // such as a SecurityException, leaves the value empty.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        imei = tm.getDeviceId();
                    } else {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            imei = tm.getImei();
                        }
                    }
                }
            } catch (Exception e) {
                imei = "";
            }
            info.put("imei", imei);



            String meid = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // MEID is read only on API 26 and up; older versions report "".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            meid = tm.getMeid();
                        }
                    }
                }
            } catch (Exception e) {
                meid = "";
            }
            info.put("meid", meid);

            // serialNumber

            String serial = "unknown";
            try {
                // API 29 and up always reports "unknown". Below API 26 Build.SERIAL is read, and
                // API 26 to 28 use getSerial. Any Throwable gives "unknown".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    serial = "unknown"; // Android 10 及以上无法获取
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        serial = Build.SERIAL;
                    } else {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            serial = Build.getSerial();
                        }
                    }
                }
            } catch (Throwable t) {
                serial = "unknown";
            }
            info.put("serialNumber", serial);
        }
        else {
            info.put("imei", "");
            info.put("meid", "");
            info.put("serialNumber", "");
        }


        // gaid
        info.put("gaid", getGaid(context));
        // App 相关信息
        String appVersionName = "";
        try {
            // A null versionName is stored as null. An exception leaves "".
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // ignore
        }
        info.put("appVersionName", appVersionName); // 例如 "1.0.0"

        // 应用版本号
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The long version code is cut to int, keeping the low 32 bits: 4294967298 becomes
                // 2.
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.put("appVersionCode", String.valueOf(versionCode)); // 例如 "2"
        // SDK 版本号
        info.put("sdkVersion", "1.2.8");

        // 网络地理位置与语言区域
        info.put("language", Locale.getDefault().toString()); // 例如 "zh_CN"

        // 屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        info.put("screenSize", dm.widthPixels + "x" + dm.heightPixels); // 例如 "1080x2340"

        // isLimitAdTracking 用0/1表示

        info.put("isLimitAdTracking", String.valueOf(limitAdTracking ? 1 : 0));
        // carrier
        // 默认运营商名称
        String carrier = "unknown";
        // The network operator name is used as is; an empty name or any exception gives "unknown".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String carrierName = tm.getNetworkOperatorName();
                if (!TextUtils.isEmpty(carrierName)) {
                    carrier = carrierName; // 如 "AT&T", "T-Mobile US"
                }
            }
        } catch (Exception e) {
            // 权限不足或无 SIM
        }
        info.put("carrier", carrier);
        // mnc
        String mnc = "000000";
        // "000000" is kept only when there is no TelephonyManager or an exception occurs. An empty
        // getSimOperator result is stored as is.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {

                mnc = tm.getSimOperator();
            }
        } catch (Exception e) {
            mnc = "000000";
        }
        info.put("mnc", mnc); // 例如 "310260"

        // ===== 扩展字段 =====

        // MAC 地址（格式大写带冒号）
        String macAddress = "00:00:00:00:00:00";
        // Only an interface named wlan0, in any letter case, is read. Without one the value stays
        // all zeros, and a null hardware address gives "".
        try {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        macAddress = "";
                        break;
                    }

                    StringBuilder macStr = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is masked to 0..255 and padded to two hex digits. Bytes 0x0a
                        // and 0x1b become "0a:1b:", then the trailing colon is removed and the
                        // text upper-cased to "0A:1B".
                        int intVal = b & 0xFF;
                        // 格式化为两位十六进制，补零
                        String hex = Integer.toHexString(intVal);
                        if (hex.length() == 1) {
                            hex = "0" + hex;
                        }
                        macStr.append(hex).append(":");
                    }

                    if (macStr.length() > 0) {
                        macStr.deleteCharAt(macStr.length() - 1); // 删除最后一个冒号
                    }

                    macAddress = macStr.toString().toUpperCase();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.put("mac", macAddress);

        // 处理器型号（Hardware）
        String processorType = "";
        try {
            // The first line containing "Hardware" that has a colon gives the text after its first
            // colon, trimmed: "Hardware : abc" gives "abc". If nothing is found, Build.HARDWARE is
            // used instead.
            java.io.BufferedReader reader = new java.io.BufferedReader(new FileReader("/proc/cpuinfo"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    String[] parts = line.split(":", 2);
                    if (parts.length >= 2) {
                        processorType = parts[1].trim();
                        break;
                    }
                }
            }
            reader.close();
        } catch (IOException e) {
            // ignore
        }
        if (TextUtils.isEmpty(processorType)) {
            processorType = Build.HARDWARE;
        }
        info.put("processorType", processorType);
        // 运存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long totalRamBytes = memoryInfo.totalMem;
        // Total RAM as reported by ActivityManager, formatted by formatByteSize.
        info.put("ramSize", formatByteSize(totalRamBytes));

        // 存储容量
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Total size of the data partition as block count times block size. Example: 30,000,000
        // blocks of 4096 bytes is 122,880,000,000 bytes, reported as "114GB".
        long totalStorage = totalBlocks * blockSize;
        info.put("storageCapacity", formatByteSize(totalStorage));

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        String networkType = "";

        // Stays "" unless a network is connected. A mobile connection also needs READ_PHONE_STATE
        // to be classed as 2G, 3G, 4G or 5G. Other connection types, and radio types not listed
        // below, give "".
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int networkTypeId = telephonyManager.getNetworkType();

                    switch (networkTypeId) {
                        case TelephonyManager.NETWORK_TYPE_NR:
                            networkType = "5G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;
                        default:
                            networkType = "";
                            break;
                    }
                }
            }
        }
        info.put("networkType", networkType);

        // 是否越狱 Android 无法直接判断 root（不推荐），简单判断是否可执行 su
        String buildTags = Build.TAGS;
        boolean isJailbreak = false;

        // Checked in order: build tags containing "test-keys", then any of the listed paths
        // existing, then output from "which su". Each later check runs only if the earlier ones
        // found nothing.
        if (buildTags != null && buildTags.contains("test-keys")) {
            isJailbreak = true;
        } else {
            // 检查常见越狱路径
            String[] paths = {
                    "/system/app/Superuser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su"
            };

            for (String suPath : paths) {
                if (new File(suPath).exists()) {
                    isJailbreak = true;
                    break;
                }
            }

            // 尝试运行 "su" 命令（检测 root）
            if (!isJailbreak) {
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                    BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // Any line of output counts as found. Any Throwable is ignored, and the
                    // process is destroyed in every case.
                    isJailbreak = in.readLine() != null;
                } catch (Throwable t) {
                    // ignore
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }

        info.put("isJailbreak", String.valueOf(isJailbreak ? 1 : 0));
         try {
             // Exceptions from getPaymentModule are swallowed so that collection continues.
             ModuleManager.instance.getPaymentModule();
        }
         catch(Exception ignore){
         }
        info.put("channel", "google_play");
        // A lookup starts only when no referrer is held yet and the cache has no non-empty
        // "install_referrer". A cached value only suppresses the lookup; it is not copied into
        // ReferrerHolder.referrer here.
        if(ReferrerHolder.referrer == null){
            boolean referrerCached = CacheManager.getInstance().memoryCache.get("install_referrer") != null
                    || CacheManager.getInstance().prefs.contains("install_referrer");
            if(!referrerCached || CacheManager.getInstance().getString("install_referrer", "").isEmpty()){
                final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(AppContextHolder.getAppContext()).build();
                referrerClient.startConnection(new InstallReferrerListener(referrerClient));
            }
        }
        // The connection started above completes asynchronously, so this reports whatever
        // ReferrerHolder holds now, possibly null.
        info.put("referrer", ReferrerHolder.referrer);
        info.put("trackingDeviceId",adjustAdid);
        return info;
    }


    /**
     * The first call starts a thread and returns null. The advertising ID lookup blocks, so it
     * runs off the calling thread. Once advertisingId is non-null, either the ID or "" after a
     * failure, no further fetch is started.
     */
    public static String getGaid(Context context) {
        if (advertisingId == null && !gaidFetching) {
            gaidFetching = true;
            new Thread(() -> {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertisingId = info.getId() == null ? "" : info.getId();
                    limitAdTracking = info.isLimitAdTrackingEnabled();
                    Log.d("RaltaRaSDK", "gaid: " + advertisingId + ", limitAdTracking: " + limitAdTracking);

                } catch (Exception e) {
                    advertisingId = "";
                }
                gaidFetching = false;
            }).start();
        }

        // 尚未获取时返回 null
        return advertisingId;
    }

    // 工具方法：将字节数格式化为 GB/MB/KB/B
    public static String formatByteSize(long bytes) {
        // Uses binary thresholds and rounds to whole units in the default locale. Examples: 512
        // gives "512B", 1536 gives "2KB", and 3221225472 gives "3GB".
        if (bytes >= 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.0fGB", bytes / (1024 * 1024 * 1024f));
        } else if (bytes >= 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.0fMB", bytes / (1024 * 1024f));
        } else if (bytes >= 1024) {
            return String.format(Locale.getDefault(), "%.0fKB", bytes / 1024f);
        } else {
            return String.format(Locale.getDefault(), "%dB", bytes);
        }
    }
}
