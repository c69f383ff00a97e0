/*
 * Base class for the SDK's secondary pages shown inside LoginDialogFragment. It holds the
 * user-agreement and privacy-policy callbacks that the link spans read. Its default click handlers
 * each ask the parent dialog to go back on the main thread, and subclasses override only what
 * needs other behaviour. goBack and the progress helpers act only when the parent fragment is a
 * LoginDialogFragment. bindAgreement builds the clickable agreement text for a checkbox.
 */
package com.raltara.andsdk.ui.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltara.andsdk.utils.MainThread;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 所有二级页面Fragment的基类
 * 提供通用的返回功能和按钮点击统一处理
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 用户协议点击回调
     */
    public Runnable userAgreementCallback;

    /**
     * 隐私政策点击回调
     */
    public Runnable privacyPolicyCallback ;

    /**
     * 在主线程通知父弹窗返回的通用方法
     * 子类不需要重新实现，直接调用即可
     */
    public final void goBackInParentDialog() {
        // The parent is looked up when the posted runnable runs, not at call time. A fragment that
        // is detached by then finds no matching parent, and nothing happens.
        MainThread.runOnMainThread(() -> {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof com.raltara.andsdk.ui.dialog.LoginDialogFragment) {
                ((com.raltara.andsdk.ui.dialog.LoginDialogFragment) parentFragment).goBack();
            }
        });
    }

    /**
     * 可重写的点击事件处理方法
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onDismissClick(View view) {
        // Each default handler below does the same thing: it returns to the previous page of the
        // parent dialog.
        goBackInParentDialog();
    }

    /**
     * 可重写的关闭按钮点击处理
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onCloseClick(View view) {
        goBackInParentDialog();
    }

    /**
     * 可重写的取消按钮点击处理
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onCancelClick(View view) {
        goBackInParentDialog();
    }

    /**
     * 可重写的确认按钮点击处理
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onConfirmClick(View view) {
        goBackInParentDialog();
    }

    /**
     * 可重写的重试按钮点击处理
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onRetryClick(View view) {
        goBackInParentDialog();
    }

    /**
     * 可重写的返回按钮点击处理
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onBackClick(View view) {
        goBackInParentDialog();
    }

    /**
     * 可重写的跳过按钮点击处理
     * 提供默认实现，子类可根据需要重写
     *
     * @param view 被点击的视图
     */
    public void onSkipClick(View view) {
        goBackInParentDialog();
    }

    // 显示或隐藏父弹窗的加载条
    public final void setProgressVisible(boolean visible) {
        // Showing goes through the dialog's showLoading, while hiding sets its loadingBar to GONE
        // directly. This touches views, so call it on the main thread or use postProgressVisible.
        if (getParentFragment() instanceof com.raltara.andsdk.ui.dialog.LoginDialogFragment) {
            if (visible) {
                ((com.raltara.andsdk.ui.dialog.LoginDialogFragment) getParentFragment()).showLoading();
            } else {
                ((com.raltara.andsdk.ui.dialog.LoginDialogFragment) getParentFragment()).loadingBar.setVisibility(View.GONE);
            }
        }
    }
    public final void postProgressVisible(boolean visible) {
        MainThread.runOnMainThread(() -> setProgressVisible(visible));
    }

    public final void showToast(String info) {
        // getContext is read on the main thread when the toast is built, not when showToast is
        // called.
        MainThread.runOnMainThread(() ->
                Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show());
    }

    /**
     * Checks the agreement box and gives it the agreement text, whose two names open the user
     * agreement and privacy policy through the callbacks above.
     */
    public final void bindAgreement(CheckBox agreementCheckBox) {
        String userAgreement = ResourceUtils.getLocalizedString("user_agreement");
        String privacyPolicy = ResourceUtils.getLocalizedString("privacy_policy");
        // The localized template takes the two names as format arguments, user agreement first.
        String agreementText = String.format(ResourceUtils.getLocalizedString("login_agreement"), userAgreement, privacyPolicy);
        SpannableString spannableString = new SpannableString(agreementText);
        // Uses the first occurrence of each name. The template must contain both names, because a
        // -1 start makes setSpan reject the range.
        int userAgreementStart = agreementText.indexOf(userAgreement);
        spannableString.setSpan(new AgreementLinkSpan(this), userAgreementStart, userAgreementStart + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyPolicyStart = agreementText.indexOf(privacyPolicy);
        spannableString.setSpan(new PrivacyLinkSpan(this), privacyPolicyStart, privacyPolicyStart + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The box starts checked.
        agreementCheckBox.setChecked(true);
        agreementCheckBox.setText(spannableString);
        // LinkMovementMethod makes the spans respond to taps, and the transparent highlight hides
        // the pressed background.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        agreementCheckBox.setHighlightColor(Color.TRANSPARENT);
    }
}
