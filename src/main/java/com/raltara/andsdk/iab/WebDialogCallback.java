package com.raltara.andsdk.iab;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.ui.dialog.WebDialogFragment;

/**
 * On success the returned URL is shown in a full-screen WebDialogFragment.
 */
public final class WebDialogCallback implements ResultCallback {

    /**
     * Implementation of the ResultCallback.onResult method
     * 
     * @param success Whether the operation was successful
     * @param url url to website
     * @param msg Error message if the operation failed
     */
    @Override
    public final void onResult(boolean success, Object url, String msg) {
        if (success) {
            Bundle bundle = new Bundle();
            bundle.putString("url", (String) url);
            DialogFragment fragment = new WebDialogFragment();
            fragment.setArguments(bundle);
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            // The fragment is shown under the tag "fullscreen_web_dialog" in the current activity.
            // Without one, it is logged as a failure.
            Activity activity = AppContextHolder.getCurrentActivity();
            if (activity != null) {
                fragment.show(activity.getFragmentManager(), "fullscreen_web_dialog");
                return;
            }
            msg = "no current activity";
        }
        // Failure only logs. No dialog is shown and no caller is told.
        Log.e("RaltaraSDK", "showRewardPopupDialog failed: " + msg);
    }
}
