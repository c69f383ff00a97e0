/*
 * Fires once, at the end of the one child's animation it is attached to, then detaches itself.
 */
package com.raltara.andsdk.ui.floatingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Runs onShown when the last menu item has popped in.
 */
public final class MenuShowListener extends AnimatorListenerAdapter {
    public final Runnable onShown;
    public final View child;

    public MenuShowListener(Runnable onShown, View child) {
        this.onShown = onShown;
        this.child = child;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener keeps a later animation on this child from running onShown a
        // second time.
        child.animate().setListener(null);
        if (onShown != null) {
            onShown.run();
        }
    }
}
