/*
 * Back handler for an error message page inside the login dialog. It reads the error code from the
 * shared params map and then either rebuilds the main login page in the dialog's fragment
 * container or steps the dialog back one page.
 */
package com.raltara.andsdk.ui.dialog;

import com.raltara.andsdk.ui.fragment.BackListener;
import com.raltara.andsdk.ui.fragment.MainFragment;
import com.raltara.andsdk.utils.ResourceUtils;

import java.util.Map;
import java.util.Objects;

public final class ErrorHandler implements BackListener {
    public final LoginDialogFragment parent;
    /**
     * Raw map: onBack casts its "code" value to String, so the entry must be a non-null String or
     * the call throws.
     */
    public final Map params;

    public ErrorHandler(LoginDialogFragment parent, Map params) {
        this.parent = parent;
        this.params = params;
    }

    @Override
    public final void onBack() {
        // Codes 40102 and 40103 return to the main login screen; any other code goes back to the
        // page the message covered
        if (Objects.requireNonNull((String) params.get("code")).equals("40102") || Objects.requireNonNull((String) params.get("code")).equals("40103")) {
            MainFragment fragment = parent.buildMainLoginFragment();
            // Replace, with no back-stack entry, swaps out the error page so that back cannot
            // return to it.
            parent.getChildFragmentManager().beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), fragment, "main").commit();
        } else {
            parent.goBack();
        }
    }
}
