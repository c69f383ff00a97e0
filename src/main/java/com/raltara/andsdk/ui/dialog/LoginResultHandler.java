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
    public final void onResult(Boolean arg1, String arg2) {
        boolean ok = (boolean) arg1;
        String message = (String) arg2;
        if (ok) {
            fragment.handleSuccess();
        } else {
            // Show the error and fall back to the main login screen
            parent.showToast(message);
            MainFragment fragment = parent.buildMainLoginFragment();
            parent.getChildFragmentManager().beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), fragment, "main").commit();
        }
    }
}
