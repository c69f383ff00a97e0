/*
 * Email sign-in page. It fills the email field from the first saved account and builds the
 * agreement text with LoginUserAgreementSpan and LoginPrivacyPolicySpan. onCreate reads the saved
 * accounts before onCreateView runs bindViews. A login tap hides the keyboard, checks the trimmed
 * inputs in a fixed order and, only if all checks pass, passes email and password to
 * loginListener. Register and forgot-password taps run their host-set callbacks.
 */
package com.raltara.andsdk.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 邮箱登录Fragment
 * 处理用户通过邮箱登录的逻辑
 */
public class EmailLoginFragment extends BaseFragment {



    public EditText emailInput;
    public EditText passwordInput;

    public CheckBox agreementCheckBox;

    /**
     * 注册回调接口
     */
    public Runnable onRegisterCallback;

    /**
     * 忘记密码回调接口
     */
    public Runnable onForgotPasswordCallback;

    /**
     * 登录回调，传入邮箱和密码
     */
    public java.util.function.BiConsumer<String, String> loginListener;

    /**
     * Saved account emails from the "accounts" argument; only the first one is used, to fill the
     * email field.
     */
    public String[] accountList;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_email_login"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // 返回按钮
        View backBtn = view.findViewById(ResourceUtils.getViewId("btn_back"));
        // Uses the base onDismissClick, which asks the parent dialog to go back.
        backBtn.setOnClickListener(this::onDismissClick);

        emailInput = view.findViewById(ResourceUtils.getViewId("et_email"));
        passwordInput = view.findViewById(ResourceUtils.getViewId("et_password"));
        // A missing or empty list leaves the field blank.
        if (accountList != null && accountList.length > 0)
            emailInput.setText(accountList[0]);
        // 登录按钮
        View loginBtn = view.findViewById(ResourceUtils.getViewId("btn_login"));
        loginBtn.setOnClickListener(this::onLoginClick);

        // 注册按钮
        TextView registerBtn = view.findViewById(ResourceUtils.getViewId("tv_register"));
                // 忘记密码按钮
        TextView forgotPasswordBtn = view.findViewById(ResourceUtils.getViewId("tv_forgot_password"));

        registerBtn.setOnClickListener(this::onRegisterClick);
        forgotPasswordBtn.setOnClickListener(this::onForgotPasswordClick);

        // 初始化协议复选框
        agreementCheckBox = view.findViewById(ResourceUtils.getViewId("cb_agreement"));
        agreementCheckBox.setChecked(true); // 默认勾选

        // 设置协议文本的点击事件
        String userAgreement = ResourceUtils.getLocalizedString("user_agreement");
        String privacyPolicy = ResourceUtils.getLocalizedString("privacy_policy");
        String agreementText = String.format(ResourceUtils.getLocalizedString("login_agreement"), userAgreement, privacyPolicy);

        SpannableString spannableString = new SpannableString(agreementText);

        ClickableSpan userAgreementSpan = new LoginUserAgreementSpan(EmailLoginFragment.this);
        ClickableSpan privacyPolicySpan = new LoginPrivacyPolicySpan(EmailLoginFragment.this);

        // Uses the first occurrence of each name. The template must contain both names, because a
        // -1 start makes setSpan reject the range.
        final int indexOfUserAgreement = agreementText.indexOf(userAgreement);
        final int userAgreementEnd = indexOfUserAgreement + userAgreement.length();

        final int indexOfPrivacyPolicy = agreementText.indexOf(privacyPolicy);
        final int privacyPolicyEnd = indexOfPrivacyPolicy + privacyPolicy.length();

        // 设置Span
        spannableString.setSpan(userAgreementSpan, indexOfUserAgreement, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, indexOfPrivacyPolicy, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 使TextView可点击
        agreementCheckBox.setText(spannableString);
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setHighlightColor(Color.TRANSPARENT); // 防止点击时出现背景高亮颜色
    }

    public final void onLoginClick(View view) {
        // 隐藏软键盘
        if (getActivity() != null && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // 验证协议勾选
        if (!agreementCheckBox.isChecked()) {
            showToast(ResourceUtils.getLocalizedString("error_agree_protocol"));
            return;
        }

        // 验证输入
        if (email.isEmpty()) {
            // The empty case is tested on its own so it gets its own message before the format
            // check.
            showToast(ResourceUtils.getLocalizedString("error_empty_email"));
            return;
        }

        if (!SdkUtils.isValidEmail(email)) {
            showToast(ResourceUtils.getLocalizedString("error_invalid_email"));
            return;
        }

        if (password.isEmpty()) {
            showToast(ResourceUtils.getLocalizedString("error_empty_password"));
            return;
        }

        // Length is counted after trimming, and 6 to 20 characters pass. Example: "abc12" (5)
        // fails, "abc123" (6) passes.
        if (password.length() < 6 || password.length() > 20) {
            showToast(ResourceUtils.getLocalizedString("error_password_length"));
            return;
        }

        // 回调处理登录
        if (loginListener != null) {
            // While loginListener is null, a valid login tap has no effect.
            loginListener.accept(email, password);
        }
    }

    public final void onRegisterClick(View view) {
        if (onRegisterCallback != null) {
            onRegisterCallback.run();
        }
    }

    public final void onForgotPasswordClick(View view) {
        if (onForgotPasswordCallback != null) {
            onForgotPasswordCallback.run();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountList = getArguments().getStringArray("accounts");
        }
    }

}
