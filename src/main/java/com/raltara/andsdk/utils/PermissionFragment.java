/*
 * Adds a UI-less fragment under the tag "PermissionFragment" to an Activity, so the notification
 * permission can be requested and its result passed to a caller. getOrCreate finds or attaches the
 * fragment, committing synchronously on the main thread where it can. askNotificationPermission
 * stores the callback and starts request 1001, and onRequestPermissionsResult hands back one
 * boolean. The callback field is the only shared state; it lives across configuration changes
 * through the retained instance and is cleared on destroy.
 */
package com.raltara.andsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// A headless Fragment to manage the permission request
public class PermissionFragment extends Fragment {

    /**
     * Receiver for the next result; each askNotificationPermission call overwrites it, so only the
     * latest caller is notified.
     */
    public PermissionCallback callback;

    public void askNotificationPermission(PermissionCallback callback) {
        this.callback = callback;
        // Request code 1001 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
    }

    public static PermissionFragment getOrCreate(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        // A fragment already added under this tag is returned as is, so repeated calls do not
        // stack instances.
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag("PermissionFragment");
        if (fragment == null) {
            fragment = new PermissionFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(fragment, "PermissionFragment");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    // commitNow attaches the fragment before returning, so requestPermissions can
                    // run right away; it must be called on the main thread.
                    transaction.commitNow();
                } else {
                    // Off the main thread the commit is only queued and then flushed on the main
                    // thread unless the Activity is finishing or destroyed, so the returned
                    // fragment may not be attached yet.
                    transaction.commitAllowingStateLoss();
                    MainThread.post(() -> {
                        try {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                fm.executePendingTransactions();
                            }
                        } catch (Exception ignored) {
                        }
                    });
                }
            } else {
                // Before API 24 commitNow does not exist, so the queued commit is flushed here
                // with executePendingTransactions.
                transaction.commitAllowingStateLoss();
                try {
                    if (!activity.isFinishing()) {
                        fm.executePendingTransactions();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment, and so the stored callback, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // Only reacts to the single-permission request 1001 made above. An interrupted request
        // delivers empty arrays, and an empty grantResults counts as denied.
        if (requestCode == 1001
                && callback != null
                && permissions.length <= 1) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            callback.onResult(granted);
        }
    }

    @Override
    public void onDestroy() {
        callback = null;
        super.onDestroy();
    }
}
