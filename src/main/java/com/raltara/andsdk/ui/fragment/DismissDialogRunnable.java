/*
 * Runnable that dismisses the fragment's parent LoginDialogFragment. Under any other parent, or no
 * parent, it does nothing. The parent is checked when it runs, not when it is created.
 */
package com.raltara.andsdk.ui.fragment;

public final class DismissDialogRunnable implements Runnable {
    public final BaseFragment fragment;

    public DismissDialogRunnable(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getParentFragment() instanceof com.raltara.andsdk.ui.dialog.LoginDialogFragment) {
            ((com.raltara.andsdk.ui.dialog.LoginDialogFragment) fragment.getParentFragment()).dismiss();
        }
    }
}
