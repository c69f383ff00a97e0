/*
 * Clickable span for the privacy-policy name in text built by BaseFragment.bindAgreement. A tap
 * runs the owner's privacyPolicyCallback if one is set. It works with any BaseFragment and draws
 * in the highlight colour with no underline.
 */
package com.raltara.andsdk.ui.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.raltara.andsdk.utils.ResourceUtils;

public final class PrivacyLinkSpan extends ClickableSpan {
    public final BaseFragment owner;

    public PrivacyLinkSpan(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        // 处理隐私政策点击事件
        Runnable cb = owner.privacyPolicyCallback;
        if (cb != null) {
            cb.run();
        }
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        // Replaces ClickableSpan's default link colour and underline.
        ds.setColor(ResourceUtils.getAgreementHighlightColor());
        ds.setUnderlineText(false);
    }
}
