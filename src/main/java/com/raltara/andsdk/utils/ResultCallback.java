package com.raltara.andsdk.utils;

/**
 * Result of a user action on the login screens: success and a message to show.
 */
public interface ResultCallback {
    void onResult(Boolean success, String message);
}
