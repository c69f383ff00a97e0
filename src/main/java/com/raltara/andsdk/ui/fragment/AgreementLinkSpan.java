/*
 * Clickable span for the user-agreement name in agreement text. A tap runs the owner fragment's
 * userAgreementCallback if one is set. The link is drawn in the SDK highlight colour with no
 * underline, and BaseFragment.bindAgreement creates it.
 */
package com.raltara.andsdk.ui.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.raltara.andsdk.utils.ResourceUtils;

public final class AgreementLinkSpan extends ClickableSpan {
    public final BaseFragment owner;

    public AgreementLinkSpan(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        // 处理用户协议点击事件
        Runnable cb = owner.userAgreementCallback;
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
