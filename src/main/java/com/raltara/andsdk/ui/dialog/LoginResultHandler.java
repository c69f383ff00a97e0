/*
 * Result callback for a login attempt from a login page. On success it hands off to that page's
 * success handling. On failure it shows the message as a toast and puts the dialog's container
 * back on the main login page.
 */
package com.raltara.andsdk.ui.dialog;

import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.MainFragment;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.ResultCallback;

public final class LoginResultHandler implements ResultCallback {
    public final LoginDialogFragment parent;
    public final LoginFragment fragment;

    public LoginResultHandler(LoginDialogFragment parent, LoginFragment fragment) {
        this.parent = parent;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Boolean success, String message) {
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        if (success) {
            fragment.handleSuccess();
        } else {
            // Show the error and fall back to the main login screen
            parent.showToast(message);
            MainFragment mainFragment = parent.buildMainLoginFragment();
            // Replace without a back-stack entry, so back does not return to the failed login
            // page.
            parent.getChildFragmentManager().beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), mainFragment, "main").commit();
        }
    }
}
