// Stand-in for the host framework's AskForPermissions (com.mitanix.utils): keeps a permission request and asks the system for what is missing.
package com.mitanix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AskForPermissions {
    private static final String TAG = "AskForPermissions";
    private static final int REQUEST_CODE = 0x5A1;

    private static Activity activity;
    private static String[] permissions;
    private static String[][] texts;
    private static boolean force;

    public static boolean isPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Keeps the request; texts holds a {title, description} pair for each permission. */
    public static void init(Activity activity, String[] permissions, String[][] texts, boolean force) {
        AskForPermissions.activity = activity;
        AskForPermissions.permissions = permissions;
        AskForPermissions.texts = texts;
        AskForPermissions.force = force;
    }

    /** Requests, on the kept activity, the kept permissions that are not granted yet. */
    public static void checkPermission() {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (!isPermission(activity, permissions[i])) {
                missing.add(permissions[i]);
                if (texts != null && i < texts.length && texts[i].length >= 2) {
                    Log.d(TAG, permissions[i] + ": " + texts[i][0] + " - " + texts[i][1]);
                }
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        Log.d(TAG, "requesting " + missing + " force=" + force);
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }
}
