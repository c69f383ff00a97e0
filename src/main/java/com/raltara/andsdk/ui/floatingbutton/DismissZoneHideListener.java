package com.raltara.andsdk.ui.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the dismiss zone once its slide-down ends, unless a new drag showed it meanwhile.
 */
public final class DismissZoneHideListener extends AnimatorListenerAdapter {
    public final DismissZoneView zoneView;

    public DismissZoneHideListener(DismissZoneView zoneView) {
        this.zoneView = zoneView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A show that started during the slide-down keeps the zone visible.
        if (!zoneView.shown) {
            zoneView.setVisibility(View.INVISIBLE);
        }
    }
}
