/*
 * Modal message box built from the shared login container layout. It reveals the message section,
 * sets its text from the "arg_message" argument, and dismisses only when the confirm button is
 * pressed, because the dialog is not cancelable. The translucent, title-less theme and transparent
 * window leave just the layout's own views visible.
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
import android.widget.Button;
import android.widget.TextView;

import com.raltara.andsdk.utils.ResourceUtils;

public class MessageDialogFragment extends DialogFragment {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId("dialog_login_container"), null);

        View messageDialog = view.findViewById(ResourceUtils.getViewId("message_dialog"));
        // The container layout also holds other sections, such as the loading bar; only this one
        // is switched on here.
        messageDialog.setVisibility(View.VISIBLE);

        Button confirmButton = messageDialog.findViewById(ResourceUtils.getViewId("btn_confirm"));
        TextView messageViewer = messageDialog.findViewById(ResourceUtils.getViewId("tv_message"));
        // Without arguments the text is empty; with arguments that lack the key, getString returns
        // null.
        messageViewer.setText(getArguments() != null ? getArguments().getString("arg_message") : "");
        confirmButton.setOnClickListener(v -> dismiss());

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside touches are ignored, so the confirm button is the only way to
        // close it.
        dialog.setCancelable(false);

        return dialog;
    }
}
