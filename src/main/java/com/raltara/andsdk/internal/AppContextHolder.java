package com.raltara.andsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Application 和 Activity 引用管理器
 */
public abstract class AppContextHolder {
    // 存储 Application 引用
    public static Application application;
    // 存储当前 Activity 的 WeakReference
    public static WeakReference currentActivity;
    // 存储所有已创建 Activity 的列表（用于回退机制）
    public static ArrayList activities = new ArrayList();
    // 注册的 Activity 生命周期监听器
    public static ActivityLifecycleTracker lifecycleTracker;

    /**
     * 获取 Application 上下文
     *
     * @return Application 上下文
     */
    public static Context getAppContext() {
        // initApplication leaves application null if both lookups fail, and the next line then
        // throws NullPointerException.
        if (application == null)
            AppContextHolder.initApplication();
        return AppContextHolder.application.getApplicationContext();
    }

    /**
     * 获取当前 Activity
     * Gets the current Activity.
     * 优先获取缓存的当前 Activity，如果不可用则回退到最近的有效 Activity（跳过 Google 结算代理 Activity）。
     *
     * @return 当前 Activity 或 null
     */
    public static Activity getCurrentActivity() {
        // Activities created before the tracker is registered never enter the fallback list.
        if (application == null) {
            AppContextHolder.initApplication();
        }
        // 首次调用时注册生命周期监听器
        AppContextHolder.registerLifecycleTracker();

        // 优先返回缓存的当前 Activity
        Reference cachedRef = currentActivity;
        // A cached activity that is finishing or destroyed is passed over even while still
        // referenced, and the list is searched instead.
        if ((cachedRef != null) && (cachedRef.get() != null)
            && !((Activity) currentActivity.get()).isFinishing()
            && !((Activity) currentActivity.get()).isDestroyed()) {
            return (Activity) currentActivity.get();
        }

        // 回退：遍历 Activity 栈，返回最近的有效 Activity
        for (int i = AppContextHolder.activities.size() - 1; i >= 0; i--) {
            // The list is in creation order, so walking from the end returns the most recently
            // created activity that is still usable.
            Activity activity = (Activity) AppContextHolder.activities.get(i);
            if ((activity != null) && !activity.isFinishing() && !activity.isDestroyed()) {

                // 过滤 Google 支付相关的 Activity
                if ("com.android.billingclient.api.ProxyBillingActivity"
                    .equals(activity.getClass().getName())) {
                    // The billing proxy activity is skipped so callers never receive it as a host.
                    continue;
                }

                return activity;
            }
        }

        // Null when no tracked activity is usable, for example before any activity has been
        // created after registration.
        return null;
    }

    /**
     * 注册生命周期监听器，缓存当前 Activity 并构建 Activity 栈
     */
    public static void registerLifecycleTracker() {
        // 避免重复注册
        if (AppContextHolder.lifecycleTracker != null) return;

        // Requires application to be non-null; getCurrentActivity calls initApplication before
        // this.
        AppContextHolder.lifecycleTracker = new ActivityLifecycleTracker();
        application.registerActivityLifecycleCallbacks(lifecycleTracker);
        // An activity resumed before registration reaches no callback, so it is read from the
        // ActivityThread's records, where it is the one not paused.
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map) records.get(thread)).values()) {
                Field paused = record.getClass().getDeclaredField("paused");
                Field activity = record.getClass().getDeclaredField("activity");
                paused.setAccessible(true);
                activity.setAccessible(true);
                if (!paused.getBoolean(record)) {
                    currentActivity = new WeakReference<>(activity.get(record));
                }
            }
        } catch (Exception ex) {
            Log.e("JoySDK", "Activity Error", ex);
        }
    }

    /**
     * 通过反射获取 currentApplication
     */
    public static void initApplication() {
        // AppGlobals.getInitialApplication is tried only when the ActivityThread call throws. Each
        // failure is logged, and after two failures application keeps its previous value.
        try {
            // 通过 ActivityThread 的静态方法获取 Application 对象
            // 调用 currentApplication() 方法
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null, (Object[]) null);
        } catch (Exception ex) {
            Log.e("JoySDK", "Application Error", ex);
            try {
                // 回退：尝试通过 AppGlobals.getInitialApplication() 获取
                application = (Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                        .invoke(null, (Object[]) null);
            } catch (Exception ex2) {
                Log.e("JoySDK", "Application Error", ex2);
            }
        }
    }
}
