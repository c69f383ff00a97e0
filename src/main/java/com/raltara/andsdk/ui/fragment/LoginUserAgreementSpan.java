/*
 * Clickable span for the user-agreement name in the email login page's agreement text. A tap runs
 * the owner's userAgreementCallback, inherited from BaseFragment, if one is set. The link is drawn
 * in the SDK highlight colour with no underline.
 */
package com.raltara.andsdk.ui.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.raltara.andsdk.utils.ResourceUtils;

public final class LoginUserAgreementSpan extends ClickableSpan {
    public final EmailLoginFragment owner;

    public LoginUserAgreementSpan(EmailLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        // The callback is read at click time, so it may be set after the text was built.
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
