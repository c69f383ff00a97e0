/*
 * End listener of the background's slide-out animation; it detaches the background view from the
 * WindowManager and records that the background is no longer attached.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

/**
 * Removes the button-menu background window once it has slid out.
 */
public final class BackgroundHideListener extends AnimatorListenerAdapter {
    public final FloatingButtonManager manager;

    public BackgroundHideListener(FloatingButtonManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            if (manager.backgroundView != null && manager.windowManager != null) {
                manager.windowManager.removeView(manager.backgroundView);
                // The slide offset is reset after removal so the view starts from its normal
                // position when it is added again.
                manager.backgroundView.setTranslationX(0f);
            }
        } catch (Exception e) {
            Log.e("FloatingButtonManager", "Error removing unified background: " + e.getMessage());
        }
        // Cleared even when removal threw or a view was null, so the manager always treats the
        // background as detached afterwards.
        manager.backgroundAttached = false;
    }
}
