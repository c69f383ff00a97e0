/*
 * Builds a message page from the fragment arguments: title, message and confirm text come from
 * string arguments, and the cancel button appears only when a cancel text was given. A confirm
 * click runs onConfirmCallback if one is set and otherwise goes back in the parent dialog.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 登录对话框内的消息页：标题、内容、确认按钮，以及可选的取消按钮
 */
public class MessageDialogFragment extends BaseFragment {
    /** Runs on confirm; without it confirm goes back one page */
    public BackListener onConfirmCallback;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_message_dialog"), container, false);
        // Missing arguments become an empty bundle, so every lookup below falls back to its
        // default instead of failing on null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = view.findViewById(ResourceUtils.getViewId("tv_title"));
        title.setText(args.getString("title", ""));
        TextView message = view.findViewById(ResourceUtils.getViewId("tv_message"));
        message.setText(args.getString("message", ""));
        TextView confirm = view.findViewById(ResourceUtils.getViewId("btn_confirm"));
        confirm.setText(args.getString("confirm_text", ""));
        confirm.setOnClickListener(this::onConfirmClick);
        // No cancel text means a single confirm button.
        TextView cancel = view.findViewById(ResourceUtils.getViewId("btn_cancel"));
        // Read with no default so that an absent key gives null; an empty string still counts as
        // present and shows a visible button with no text.
        String cancelText = args.getString("cancel_text");
        cancel.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        cancel.setText(cancelText);
        cancel.setOnClickListener(this::onCancelClick);
        return view;
    }

    @Override
    public void onConfirmClick(View view) {
        if (onConfirmCallback != null) {
            onConfirmCallback.onBack();
        } else {
            goBackInParentDialog();
        }
    }
}
