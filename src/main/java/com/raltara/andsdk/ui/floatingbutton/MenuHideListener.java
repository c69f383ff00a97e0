package com.raltara.andsdk.ui.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the menu when its shrink-out ends, then runs onHidden.
 */
public final class MenuHideListener extends AnimatorListenerAdapter {
    public final FloatingMenuView menuView;
    public final Runnable onHidden;

    public MenuHideListener(FloatingMenuView menuView, Runnable onHidden) {
        this.menuView = menuView;
        this.onHidden = onHidden;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The listener is dropped first so that a later animation on the same view does not hide
        // the menu or run onHidden again when it ends.
        menuView.animate().setListener(null);
        menuView.setVisibility(View.GONE);
        if (onHidden != null) {
            onHidden.run();
        }
    }
}
