/*
 * Shows the signed-in account's id, login type and bind status, read from the fragment arguments,
 * and sends four buttons to callbacks that the host sets on the public fields. onCreate copies the
 * arguments and flags before onCreateView runs bindViews, which fills the texts and sets each
 * button's visibility from those values. Ten quick taps on the title turn on the SDK debug flag
 * and save it through CacheManager. Pending tap-count resets are posted with this fragment as
 * their token, and onDestroy removes them.
 */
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
import androidx.core.os.HandlerCompat;

import com.raltara.andsdk.config.LoginTypeLabels;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.MainThread;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * 用户中心Fragment
 */
public class AccountCenterFragment extends BaseFragment {
    /**
     * Set in onCreate only when arguments exist; otherwise it stays null and bindViews leaves all
     * three texts at their layout values.
     */
    public Bundle arguments;
    public TextView currentAccountText;
    public TextView loginTypeText;
    public TextView bindStatusText;
    /**
     * Set by the host; each click handler does nothing while its callback is null.
     */
    public Runnable onSwitchAccountCallback;

    /**
     * False when the fragment has no arguments at all, but true when arguments exist without the
     * key.
     */
    public boolean showDeleteAccountButton;

    public Runnable onBindAccountCallback;

    /**
     * Passed to onContinueGameCallback so the host can tell which flow opened this screen.
     */
    public boolean fromQuickLogin;

    public Callback onContinueGameCallback;

    public Runnable onDeleteAccountCallback;

    /**
     * Applied after the bind-status rules in bindViews, so it hides the bind button even when
     * those rules made it visible.
     */
    public boolean hideAccountBindButton;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("fragment_account_center"), container, false);
        bindViews(view);
        return view;
    }

    public final void bindViews(View view) {
        // 设置彩蛋：连续点击标题10次
        TextView titleText = view.findViewById(ResourceUtils.getViewId("tv_title"));
        titleText.setOnClickListener(v -> {
            onTitleTap();
        });

        // 获取视图引用
        currentAccountText = view.findViewById(ResourceUtils.getViewId("tv_current_account"));
        loginTypeText = view.findViewById(ResourceUtils.getViewId("tv_login_type"));
        bindStatusText = view.findViewById(ResourceUtils.getViewId("tv_bind_status"));

        // 显示账户信息
        if (arguments != null) {
            String account = arguments.getString("userId");
            String loginType = arguments.getString("loginType");
            String bindType = arguments.getString("bindType");

            if (account != null) {
                // The localized label and the id are joined with one space.
                currentAccountText.setText(ResourceUtils.getLocalizedString("bind_logined_now_id") + " " + account);
            }

            if (loginType != null) {
                // The login type is first mapped to a string key through LoginTypeLabels.labels,
                // and that key is then localized and appended to the label.
                loginTypeText.setText(ResourceUtils.getLocalizedString("bind_logined_way") +
                        ResourceUtils.getLocalizedString(LoginTypeLabels.labels.get(loginType)));
            }

            if (bindType != null) {
                // An empty bindType means nothing is bound; any other value fills the format slot
                // of the bound text, e.g. "email". A null bindType leaves the text untouched.
                String bindStatus = bindType.isEmpty()
                        ? ResourceUtils.getLocalizedString("bind_type_not_bound_text")
                        : String.format(ResourceUtils.getLocalizedString("bind_type_bound_text"), bindType);
                bindStatusText.setText(bindStatus);
            }
        }

        // 绑定按钮事件

        // 继续游戏
        View continueGameBtn = view.findViewById(ResourceUtils.getViewId("btn_continue_game"));
        continueGameBtn.setOnClickListener(this::onContinueGameClick);

        // 切换账户
        View switchBtn = view.findViewById(ResourceUtils.getViewId("btn_switch_account"));
        switchBtn.setOnClickListener(this::onSwitchAccountClick);

        Button bindAccountBtn = view.findViewById(ResourceUtils.getViewId("btn_bind_account"));
        bindAccountBtn.setOnClickListener(this::onBindAccountClick);
        // Read again here because the button rules below must also run when there are no
        // arguments, where bindType is null.
        String bindType = arguments != null ? arguments.getString("bindType") : null;
        // 已绑定邮箱时不显示绑定按钮
        if (bindType != null ? bindType.equalsIgnoreCase("email") : false) {
            bindAccountBtn.setVisibility(View.GONE);
        }else {
            bindAccountBtn.setVisibility(View.VISIBLE);
            // 根据绑定状态更新按钮文本
            if (TextUtils.isEmpty(bindType)) {
                bindAccountBtn.setText(ResourceUtils.getStringId("btn_bind_account"));
            } else {
                bindAccountBtn.setText(ResourceUtils.getStringId("bind_email_title"));
            }
        }
        if(hideAccountBindButton)
            bindAccountBtn.setVisibility(View.GONE);
        // 删除账号
        View deleteAccountBtn = view.findViewById(ResourceUtils.getViewId("btn_logout"));
        deleteAccountBtn.setOnClickListener(this::onDeleteAccountClick);

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        deleteAccountBtn.setVisibility(showDeleteAccountButton ? View.VISIBLE : View.INVISIBLE);
    }

    public final void onContinueGameClick(View view) {
        if (onContinueGameCallback != null) {
            // Hands the quick-login flag to the host so it can choose where to continue.
            onContinueGameCallback.accept(fromQuickLogin);
        }
    }

    public final void onSwitchAccountClick(View view) {
        if (onSwitchAccountCallback != null) {
            onSwitchAccountCallback.run();
        }
    }

    public final void onBindAccountClick(View view) {
        if (onBindAccountCallback != null) {
            onBindAccountCallback.run();
        }
    }

    public final void onDeleteAccountClick(View view) {
        if (onDeleteAccountCallback != null) {
            onDeleteAccountCallback.run();
        }
    }

    /**
     * Counts title taps; it returns to zero when a delayed reset fires or when it reaches ten.
     */
    public int titleTapCount = 0;
    public Runnable titleResetRunnable;

    public final void onTitleTap() {
        titleTapCount++;
        // Each tap posts a fresh reset, and earlier resets stay queued, so the first pending reset
        // fires 3000 ms after the first tap of a run. All ten taps must land inside that window.
        // Example: taps from 0 s to 2.5 s reach ten before the reset at 3 s.
        titleResetRunnable = () -> {
            titleTapCount = 0;
            titleResetRunnable = null;
        };
        // Posted with this fragment as the token, so onDestroy can remove every pending reset.
        HandlerCompat.postDelayed(MainThread.handler, titleResetRunnable, this, 3000);

        // Reaching ten turns on debug logging for this process and stores it under "debug_mode".
        // The count then restarts, so another ten taps are needed to trigger it again.
        if (titleTapCount >= 10) {
            // 触发输出日志模式
            showToast("输出日志模式已开启");
            titleTapCount = 0;
            SdkUtils.debugFlag = Boolean.TRUE;
            CacheManager.getInstance().putBoolean(true, "debug_mode");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 清理可能残留的Runnable
        // An earlier tap's reset can already have cleared titleResetRunnable while later ones
        // wait, so every reset posted for this fragment is removed.
        MainThread.handler.removeCallbacksAndMessages(this);
        // Cleared so the field no longer holds the lambda after destruction.
        titleResetRunnable = null;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = getArguments();
            // Defaults to true, so the delete button shows unless the caller turns it off.
            showDeleteAccountButton = arguments.getBoolean("show_delete_account_btn", true);
            fromQuickLogin = arguments.getBoolean("from_quick_login", false);
            hideAccountBindButton = arguments.getBoolean("hide_account_bind_btn", false);
        }
    }
}
