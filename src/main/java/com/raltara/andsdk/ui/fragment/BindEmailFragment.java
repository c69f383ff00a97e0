/*
 * Collects an email and password to bind to the current account. bindViews checks the agreement
 * box and builds its text with the two names linked to UserAgreementSpan and PrivacyPolicySpan. It
 * then wires the back and bind buttons. A bind tap checks the trimmed inputs in order: a valid
 * email, a non-empty password, then a ticked box. The first failure shows a toast and stops, and
 * bindListener is called with email and password only when all three pass.
 */
package com.raltara.andsdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 邮件绑定Fragment
 */
public class BindEmailFragment extends BaseFragment {

    public EditText emailInput;
    public EditText passwordInput;


    /**
     * Receives email, then password. While it is null, a valid bind tap has no effect.
     */
    public java.util.function.BiConsumer<String, String> bindListener;

    public CheckBox agreementCheckBox;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_bind_email"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // 获取输入框引用
        emailInput = view.findViewById(ResourceUtils.getViewId("et_email"));
        passwordInput = view.findViewById(ResourceUtils.getViewId("et_password"));
        agreementCheckBox = view.findViewById(ResourceUtils.getViewId("cb_agreement"));

        Button bindButton = view.findViewById(ResourceUtils.getViewId("btn_bind"));
        ImageView backButton = view.findViewById(ResourceUtils.getViewId("btn_back"));
        agreementCheckBox.setChecked(true);
        // 设置协议文本的点击事件
        String userAgreement = ResourceUtils.getLocalizedString("user_agreement");
        String privacyPolicy = ResourceUtils.getLocalizedString("privacy_policy");
        // The template takes the user-agreement name first and the privacy-policy name second.
        String agreementText = String.format(ResourceUtils.getLocalizedString("login_agreement"), userAgreement, privacyPolicy);

        SpannableString spannableString = new SpannableString(agreementText);

        ClickableSpan userAgreementSpan = new UserAgreementSpan(BindEmailFragment.this);
        ClickableSpan privacyPolicySpan = new PrivacyPolicySpan(BindEmailFragment.this);

        // Positions come from the first occurrence of each name. Both names must appear, because a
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

        // 返回按钮
        backButton.setOnClickListener(this::onBackClick);

        // 绑定按钮
        bindButton.setOnClickListener(v -> {
            // Both inputs are trimmed, so a password made only of spaces counts as empty.
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // 验证邮箱
            if (!SdkUtils.isValidEmail(email)) {
                Toast.makeText(getContext(), ResourceUtils.getLocalizedString("email_tip"), Toast.LENGTH_SHORT).show();
                return;
            }

            // 验证密码
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(getContext(), ResourceUtils.getLocalizedString("password_hint"), Toast.LENGTH_SHORT).show();
                return;
            }

            // 验证用户协议勾选
            if (!agreementCheckBox.isChecked()) {
                // The agreement box is checked last, after both inputs are known to be usable.
                Toast.makeText(getContext(), ResourceUtils.getLocalizedString("error_agree_protocol"), Toast.LENGTH_SHORT).show();
                return;
            }

            // 调用绑定回调
            if (bindListener != null) {
                bindListener.accept(email, password);
            }
        });
    }


}
