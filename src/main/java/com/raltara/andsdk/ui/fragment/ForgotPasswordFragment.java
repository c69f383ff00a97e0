/*
 * Takes an email for a password reset. Back uses onCloseClick to return in the parent dialog.
 * Confirm trims the input, rejects an empty or invalid address with a toast, and passes a valid
 * one to onConfirmCallback.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 忘记密码Fragment
 * 处理用户忘记密码的逻辑
 */
public class ForgotPasswordFragment extends BaseFragment {

    public EditText emailInput;
    /**
     * Set by the host; it receives the trimmed email only after both checks pass.
     */
    public Callback onConfirmCallback;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_forgot_password"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // 返回按钮
        View backBtn = view.findViewById(ResourceUtils.getViewId("btn_back"));
        // Uses the base onCloseClick, which asks the parent dialog to go back.
        backBtn.setOnClickListener(this::onCloseClick);



        emailInput = view.findViewById(ResourceUtils.getViewId("et_email"));

        // 确认按钮
        View confirmBtn = view.findViewById(ResourceUtils.getViewId("btn_confirm"));
        confirmBtn.setOnClickListener(this::onResetConfirmClick);
    }

    public final void onResetConfirmClick(View view) {
        String email = emailInput.getText().toString().trim();

        // 验证输入
        if (email.isEmpty()) {
            showToast(ResourceUtils.getLocalizedString("error_empty_email"));
            return;
        }

        if (!SdkUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getLocalizedString("error_invalid_email"));
            return;
        }


        // 回调处理重置逻辑
        if (onConfirmCallback != null) {
            onConfirmCallback.accept(email);
        }
    }

}
