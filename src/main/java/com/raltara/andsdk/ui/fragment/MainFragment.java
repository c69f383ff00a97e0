/*
 * onCreateView inflates fragment_main_login and bindViews wires it from the fragment arguments.
 * The login Runnables must be assigned before the view is created, since bindLogin receives each
 * callback's value at that moment and later assignments are not seen by the buttons.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 主登录页：各登录方式按钮、协议勾选与关闭按钮
 */
public class MainFragment extends BaseFragment {
    public Runnable onGoogleLoginCallback;
    public Runnable onFacebookLoginCallback;
    public Runnable onTwitterLoginCallback;
    public Runnable onVkLoginCallback;
    public Runnable onGuestLoginCallback;
    public Runnable onEmailLoginCallback;
    public Runnable onDismissCallback;

    public CheckBox agreementCheckBox;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_main_login"), container, false);
        bindViews(view);
        return view;
    }

    /**
     * Each provider button shows only when its flag is set; guest and close show unless hidden.
     * Every login asks for the agreement first.
     */
    public final void bindViews(View view) {
        // Missing arguments become an empty Bundle whose getBoolean gives false for every key, so
        // the Google, Facebook and VK buttons and the logo are hidden while the guest, email and
        // close buttons show.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        bindLogin(view, "btn_google_login", args.getBoolean("isGoogleLoginEnable"), onGoogleLoginCallback);
        bindLogin(view, "btn_facebook_login", args.getBoolean("isFbLoginEnable"), onFacebookLoginCallback);
        bindLogin(view, "btn_vk_login", args.getBoolean("isVkLoginEnable"), onVkLoginCallback);
        bindLogin(view, "btn_guest_login", !args.getBoolean("hide_guest_login"), onGuestLoginCallback);
        // Email login has no flag and is always visible.
        bindLogin(view, "btn_email_login", true, onEmailLoginCallback);
        view.findViewById(ResourceUtils.getViewId("logo")).setVisibility(args.getBoolean("show_logo") ? View.VISIBLE : View.GONE);

        View closeBtn = view.findViewById(ResourceUtils.getViewId("btn_close"));
        closeBtn.setVisibility(args.getBoolean("hide_close_btn") ? View.GONE : View.VISIBLE);
        // onDismissCallback is read from the field at click time, so unlike the login callbacks it
        // may be set after the view exists.
        closeBtn.setOnClickListener(v -> {
            if (onDismissCallback != null) {
                onDismissCallback.run();
            }
        });

        // The login listeners read this field only when clicked, so assigning it after the buttons
        // are bound still works.
        agreementCheckBox = view.findViewById(ResourceUtils.getViewId("cb_agreement"));
        bindAgreement(agreementCheckBox);
    }

    public final void bindLogin(View view, String buttonId, boolean shown, Runnable callback) {
        View button = view.findViewById(ResourceUtils.getViewId(buttonId));
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // An unchecked agreement stops the login with a toast and the callback is not run.
            if (!agreementCheckBox.isChecked()) {
                showToast(ResourceUtils.getLocalizedString("error_agree_protocol"));
                return;
            }
            if (callback != null) {
                callback.run();
            }
        });
    }
}
