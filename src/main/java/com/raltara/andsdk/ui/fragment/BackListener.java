package com.raltara.andsdk.ui.fragment;

/**
 * Leaves the current page of the login dialog.
 */
public interface BackListener {
    void onBack();
}
