/*
 * Shows an e-mail registration form and checks it when register is clicked. The checks run in a
 * fixed order: agreement box, non-empty e-mail, e-mail format, password length, then matching
 * confirmation. The first check that fails shows its localized toast and stops the rest. The
 * trimmed e-mail and password reach onRegisterCallback only when every check passes. The input
 * fields are assigned in onCreateView, so onRegisterClick relies on the view having been created.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 邮箱注册页
 */
public class RegisterFragment extends BaseFragment {
    public EditText emailInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public CheckBox agreementCheckBox;

    /** Receives the e-mail and password once they pass every check */
    public java.util.function.BiConsumer<String, String> onRegisterCallback;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_register"), container, false);
        view.findViewById(ResourceUtils.getViewId("btn_back")).setOnClickListener(this::onBackClick);
        emailInput = view.findViewById(ResourceUtils.getViewId("et_email"));
        passwordInput = view.findViewById(ResourceUtils.getViewId("et_password"));
        confirmPasswordInput = view.findViewById(ResourceUtils.getViewId("et_confirm_password"));
        agreementCheckBox = view.findViewById(ResourceUtils.getViewId("cb_agreement"));
        // bindAgreement receives the same check box that onRegisterClick later reads.
        bindAgreement(agreementCheckBox);
        view.findViewById(ResourceUtils.getViewId("btn_register")).setOnClickListener(this::onRegisterClick);
        return view;
    }

    /**
     * Same rules as the e-mail login, and the two passwords must match.
     */
    public final void onRegisterClick(View view) {
        // Both fields are trimmed, so surrounding spaces count neither toward the length nor in
        // the match; for example, " abc123 " counts as six characters.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // The order of the branches decides the single message shown: with the box unchecked and
        // the e-mail empty, only the agreement error appears.
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getLocalizedString("error_agree_protocol"));
        } else if (email.isEmpty()) {
            showToast(ResourceUtils.getLocalizedString("error_empty_email"));
        } else if (!SdkUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getLocalizedString("error_invalid_email"));
        } else if (password.length() < 6 || password.length() > 20) {
            showToast(ResourceUtils.getLocalizedString("error_password_length"));
        } else if (!password.equals(confirmPasswordInput.getText().toString().trim())) {
            showToast(ResourceUtils.getLocalizedString("error_password_not_match"));
        } else if (onRegisterCallback != null) {
            onRegisterCallback.accept(email, password);
        }
    }
}
