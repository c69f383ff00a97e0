package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.UserSession;

/**
 * 一键登录页：用缓存的账号（或新游客）登录；成功后可进入游戏或打开账号中心
 */
public class LoginFragment extends BaseFragment {
    /** Starts the token login, or a guest login when no token is cached */
    public Runnable onQuickLoginCallback;
    /** Enters the game with the logged-in account */
    public Runnable onLoginSuccessCallback;
    /** Opens the bind page or the account center instead of entering the game */
    public Runnable onFallbackCallback;

    public TextView welcomeText;
    public Button loginButton;
    public View accountCenterButton;
    public View progressBar;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_quick_login"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        String account = getArguments() != null ? getArguments().getString("account") : null;
        welcomeText = view.findViewById(ResourceUtils.getViewId("tv_welcome"));
        // With no account yet a guest account is created.
        welcomeText.setText(TextUtils.isEmpty(account) ? ResourceUtils.getLocalizedString("quick_login_guest_welcome")
                : ResourceUtils.getLocalizedString("quick_login_welcome") + " " + account);
        progressBar = view.findViewById(ResourceUtils.getViewId("loading_progressBar"));
        accountCenterButton = view.findViewById(ResourceUtils.getViewId("btn_account_center"));
        accountCenterButton.setVisibility(View.GONE);
        loginButton = view.findViewById(ResourceUtils.getViewId("btn_login"));
        loginButton.setOnClickListener(v -> {
            loginButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            if (onQuickLoginCallback != null) {
                onQuickLoginCallback.run();
            }
        });
    }

    /**
     * The login went through: the button now enters the game, and the account center opens
     * beside it.
     */
    public void handleSuccess() {
        progressBar.setVisibility(View.GONE);
        welcomeText.setText(ResourceUtils.getLocalizedString("quick_login_welcome") + " " + UserSession.getLoginedUserId());
        loginButton.setEnabled(true);
        loginButton.setText(ResourceUtils.getLocalizedString("btn_enter_game"));
        loginButton.setOnClickListener(v -> {
            if (onLoginSuccessCallback != null) {
                onLoginSuccessCallback.run();
            }
            goBackInParentDialog();
        });
        accountCenterButton.setVisibility(View.VISIBLE);
        accountCenterButton.setOnClickListener(v -> {
            if (onFallbackCallback != null) {
                onFallbackCallback.run();
            }
        });
    }
}
