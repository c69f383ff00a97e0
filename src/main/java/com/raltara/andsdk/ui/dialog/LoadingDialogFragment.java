/*
 * Non-cancelable dialog that shows only the loading bar from the shared login container layout,
 * over a translucent, title-less theme. Cancelability is switched off on both the fragment and the
 * dialog, so back presses and outside touches do not close it, and the code that showed it has to
 * dismiss it.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

public class LoadingDialogFragment extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public LoadingDialogFragment() {
        super();
        // Set in the constructor so it applies before any dialog is created.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This layout is shared with the message dialog; here only the loading bar is made
        // visible, and other sections keep the layout's own visibility.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("dialog_login_container"), null);
        View loadingbar = view.findViewById(ResourceUtils.getViewId("loading_bar"));
        loadingbar.setVisibility(View.VISIBLE);
        dialog.setContentView(view);

        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(false);
        // Needs an attached activity, as does the Dialog built above.
        SdkUtils.logFormatted("loading dialog with activity: %s", getActivity().getClass().getSimpleName());
        return dialog;
    }
}
