package com.raltara.andsdk.utils;

/**
 * Result of a runtime permission request.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
