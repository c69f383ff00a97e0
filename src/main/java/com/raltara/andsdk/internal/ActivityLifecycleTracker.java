/*
 * Keeps the static state in AppContextHolder in step with the Android activity lifecycle. Each
 * created activity is added once to the shared activity list, the resumed activity becomes the
 * cached current-activity weak reference, and a destroyed activity is removed from both.
 * AppContextHolder.registerLifecycleTracker creates and registers this callback, and
 * getCurrentActivity reads the state it maintains.
 */
package com.raltara.andsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 当Activity被创建时回调。
     * 如果该Activity尚未被追踪，则将其添加到{@link AppContextHolder#activities}列表中。
     * @param activity 被创建的Activity
     * @param savedInstanceState 保存的实例状态信息
     */
    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // The contains check keeps each activity in the list at most once, so the list stays in
        // creation order. The reverse scan in getCurrentActivity relies on that order to find the
        // most recent activity.
        if (!AppContextHolder.activities.contains(activity)) {
            AppContextHolder.activities.add(activity);
        }
    }

    /**
     * 当Activity被销毁时回调。
     * 从{@link AppContextHolder#activities}中移除该Activity，并清除其对应的WeakReference缓存。
     * @param activity 被销毁的Activity
     */
    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        AppContextHolder.activities.remove(activity);

        // 清除缓存的 WeakReference
        Reference weakReference = AppContextHolder.currentActivity;
        // The identity comparison clears the cache only when the destroyed activity is the cached
        // one, so a reference to a newer resumed activity is left in place.
        if (weakReference != null && weakReference.get() == activity) {
            AppContextHolder.currentActivity = null;
        }
    }

    /**
     * 当Activity恢复（Resumed）时回调。
     * 缓存该Activity为当前活动的Activity，供后续使用。
     * @param activity 恢复的Activity
     */
    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        // 缓存当前 Activity
        AppContextHolder.currentActivity = new WeakReference<>(activity);
    }

    /**
     * Pause, start, stop and save-state are ignored, so in this class the current-activity cache
     * changes only on resume and destroy.
     */
    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

}
