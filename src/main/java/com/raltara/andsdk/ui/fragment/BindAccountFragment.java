/*
 * Offers ways to bind the current account: email, and Google, Facebook, Huawei and VK rows that
 * show only when their argument flags are true. It also has switch-account, continue and back
 * buttons. Each click goes to a host-set callback, and continue passes fromQuickLogin. onCreate
 * reads the arguments before bindViews uses the same Bundle for the enable flags. After visibility
 * is set, bottom margins in the options container are recomputed so that only rows followed by
 * another visible row get spacing.
 */
package com.raltara.andsdk.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.ResourceUtils;

/**
 * 绑定账户选项Fragment
 */
public class BindAccountFragment extends BaseFragment {

    /**
     * Empty string when the key is missing; stays null if there are no arguments.
     */
    public String accountId;

    public boolean fromQuickLogin;
    public Bundle arguments;
    public Runnable onGoogleBindCallback;

    public Runnable onFacebookBindCallback;
    public Runnable onHuaweiBindCallback;
    public Runnable onVkBindCallback;
    public Runnable onEmailBindCallback;
    public Runnable onSwitchAccountCallback;
    public Callback onContinueCallback;


    public View googleOption;

    public View facebookOption;
    public View huaweiOption;
    public View vkOption;

    /**
     * Holds the option rows whose bottom margins are adjusted at the end of bindViews.
     */
    public LinearLayout optionsContainer; // 选项容器

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_bind_account"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // 返回按钮
        View backBtn = view.findViewById(ResourceUtils.getViewId("btn_back"));
        // Uses the base onSkipClick, which asks the parent dialog to go back.
        backBtn.setOnClickListener(this::onSkipClick);
        // Hidden when the screen was opened from quick login.
        if (fromQuickLogin) {
            backBtn.setVisibility(View.GONE);
        }

        // 显示账号ID
        TextView accountIdText = view.findViewById(ResourceUtils.getViewId("tv_account_id"));
        // Shows the id read in onCreate.
        accountIdText.setText(accountId);

        // 切换账户
        TextView switchAccountBtn = view.findViewById(ResourceUtils.getViewId("btn_switch_account"));
        switchAccountBtn.setOnClickListener(this::onSwitchAccountClick);

        // 获取选项容器
        optionsContainer = view.findViewById(ResourceUtils.getViewId("bind_options_container"));

        // 选项1: 邮箱绑定
        view.findViewById(ResourceUtils.getViewId("btn_email_option"))
                .setOnClickListener(this::onEmailOptionClick);

        // Google绑定
         googleOption = view.findViewById(ResourceUtils.getViewId("bar_bind_google"));
        googleOption.setOnClickListener(this::onGoogleClick);

        // Facebook绑定
        facebookOption = view.findViewById(ResourceUtils.getViewId("bar_bind_facebook"));
        facebookOption.setOnClickListener(this::onFacebookClick);

        // Huawei绑定
        huaweiOption = view.findViewById(ResourceUtils.getViewId("bar_bind_huawei"));
        huaweiOption.setOnClickListener(this::onHuaweiClick);

        // Vk绑定
        vkOption = view.findViewById(ResourceUtils.getViewId("bar_bind_vk"));
        vkOption.setOnClickListener(this::onVkClick);

        // 继续游戏按钮
        Button continueBtn = view.findViewById(ResourceUtils.getViewId("btn_continue_game"));
        continueBtn.setOnClickListener(this::onContinueClick);

        // Each platform row is hidden unless its flag is present and true.
        boolean enabled = arguments.getBoolean("isGoogleLoginEnable",false);
        googleOption.setVisibility(enabled?View.VISIBLE:View.GONE);

         enabled = arguments.getBoolean("isFbLoginEnable",false);
        facebookOption.setVisibility(enabled?View.VISIBLE:View.GONE);

         enabled = arguments.getBoolean("isHuaweiLoginEnable",false);
        huaweiOption.setVisibility(enabled?View.VISIBLE:View.GONE);

         enabled = arguments.getBoolean("isVkLoginEnable",false);
        vkOption.setVisibility(enabled?View.VISIBLE:View.GONE);

        // 统一设置按钮间距
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            View child = optionsContainer.getChildAt(i);
            // GONE rows take no space, so their margins are left alone.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Relies on each child having margin layout params, which LinearLayout children do.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Always equals i, since the child came from getChildAt(i).
            int currentIndex = optionsContainer.indexOfChild(child);
            // 查找后续最近的可见按钮，有则设置间距，没有则间距为0

            int end = optionsContainer.getChildCount();
            // Only a VISIBLE row counts as a next row; an INVISIBLE row does not, although it
            // still takes space.
            for (int j = currentIndex + 1; j < end; j++) {
                if (optionsContainer.getChildAt(j).getVisibility() == View.VISIBLE) {
                    // The login_button_margin dimension is looked up by name in the app's package
                    // and converted to pixels. Example: with rows Email, Google (GONE), Facebook,
                    // VK, the Email and Facebook rows get the margin, and VK, the last visible
                    // row, gets 0.
                    params.bottomMargin = getResources().getDimensionPixelSize(
                            AppContextHolder.getAppContext().getResources().getIdentifier("login_button_margin", "dimen", AppContextHolder.getAppContext().getPackageName()));
                    end = j;
                    break;
                }
            }
            // end drops below the child count only when a later visible row was found, so an
            // unchanged end marks the last visible row.
            if (end == optionsContainer.getChildCount()) {
                params.bottomMargin = 0;
            }
            child.setLayoutParams(params);
        }
    }

    public final void onSwitchAccountClick(View view) {
        if (onSwitchAccountCallback != null) {
            onSwitchAccountCallback.run();
        }
    }

    public final void onEmailOptionClick(View view) {
        if (onEmailBindCallback != null) {
            onEmailBindCallback.run();
        }
    }

    public final void onGoogleClick(View view) {
        // 处理Google绑定逻辑
        if (onGoogleBindCallback != null) {
            onGoogleBindCallback.run();
        }
    }

    public final void onFacebookClick(View view) {
        // 处理Facebook绑定逻辑
        if (onFacebookBindCallback != null) {
            onFacebookBindCallback.run();
        }
    }

    public final void onHuaweiClick(View view) {
        // 处理Huawei绑定逻辑
        if (onHuaweiBindCallback != null) {
            onHuaweiBindCallback.run();
        }
    }

    public final void onVkClick(View view) {
        // 处理Vk绑定逻辑
        if (onVkBindCallback != null) {
            onVkBindCallback.run();
        }
    }

    public final void onContinueClick(View view) {
        // 继续游戏逻辑
        if (onContinueCallback != null) {
            // Tells the host whether this screen came from quick login.
            onContinueCallback.accept(fromQuickLogin);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = getArguments();
            // Defaults to empty string so the id text is never set from a missing key.
            accountId = arguments.getString("account_id", "");
            fromQuickLogin = arguments.getBoolean("from_quick_login", false);
        }
    }
}
