package com.raltara.andsdk.ui.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Marks the dismiss zone hidden once its slide-down ends, so the next drag can show it again.
 */
public final class DismissZoneHideListener extends AnimatorListenerAdapter {
    public final DismissZoneView zoneView;

    public DismissZoneHideListener(DismissZoneView zoneView) {
        this.zoneView = zoneView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        zoneView.setVisibility(View.INVISIBLE);
        zoneView.shown = false;
    }
}
