/*
 * Hosts the SDK's login dialogs in a transparent, non-focusable activity that can be started from
 * any Context. startDialogActivity packs a DialogType name and a Bundle of flattened parameters
 * into the launch intent. onCreate reads them back and, except for PAY, goes through
 * showDialogWhenReady to showLoginDialog on the UI thread, which replaces any LoginDialogFragment
 * already added under the tag "login_dialog". Activity results are passed on to the login module,
 * and destroying the activity resets the SDK login state.
 */
package com.raltara.andsdk.ui.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.LoginType;
import com.raltara.andsdk.ui.dialog.DialogType;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;

import java.util.Map;
import java.util.Set;

public class FragmentActivityWrapper extends FragmentActivity {

    /**
     * Does nothing once the activity is finishing. A missing or unknown "dialog_type" extra makes
     * valueOf throw, and args is null when the activity was launched without params.
     */
    public final void showDialogWhenReady(FragmentActivityWrapper wrapper) {
        if (wrapper.isFinishing()) return;

        DialogType dialogType = DialogType.valueOf(getIntent().getStringExtra("dialog_type"));
        Bundle args = getIntent().getBundleExtra("dialog_params");

        // runOnUiThread runs the call at once when already on the UI thread and queues it
        // otherwise.
        wrapper.runOnUiThread(() -> showLoginDialog(wrapper, dialogType, args));
    }

    /**
     * Fallback for an IllegalStateException in showLoginDialog. It shows a fresh dialog without
     * dismissing an old one, skips a finishing activity, and finishes this activity if showing
     * throws again.
     */
    public final void showDialogSafely(FragmentActivity activity, DialogType dialogType, Bundle args) {
        try {
            if (!activity.isFinishing()) {
                LoginDialogFragment dialogFragment = new LoginDialogFragment();
                dialogFragment.dialogType = dialogType;
                dialogFragment.dialogParams = args;
                dialogFragment.show(activity.getSupportFragmentManager(), "login_dialog");
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the activity. Only String, Integer and Boolean values are copied. Other values are silently
     * dropped, and a non-String key throws ClassCastException. Example: {"mode":"bind", "retry":3,
     * "ratio":1.5} gives a Bundle holding only mode and retry.
     */
    public static void startDialogActivity(Context context, DialogType dialogType, Map params) {
        Intent intent = new Intent(context, FragmentActivityWrapper.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("dialog_type", dialogType.name());

        // With null params no "dialog_params" extra is added, so the dialog later receives null
        // args.
        if (params != null) {
            Bundle args = new Bundle();
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                if (entry.getValue() instanceof String) {
                    args.putString((String) entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    args.putInt((String) entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    args.putBoolean((String) entry.getKey(), (Boolean) entry.getValue());
                }
            }
            intent.putExtra("dialog_params", args);
        }

        context.startActivity(intent);
    }

    public final void showLoginDialog(FragmentActivity activity, DialogType dialogType, Bundle args) {
        try {
            // 避免重复显示
            LoginDialogFragment existDialog = (LoginDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("login_dialog");
            if (existDialog != null) {
                existDialog.dismiss();
            }

            LoginDialogFragment dialogFragment = new LoginDialogFragment();
            dialogFragment.dialogType = dialogType;
            dialogFragment.dialogParams = args;
            // show commits a fragment transaction. Once the activity has saved its state this
            // throws IllegalStateException, and the catch below retries through showDialogSafely.
            dialogFragment.show(activity.getSupportFragmentManager(), "login_dialog");
        } catch (IllegalStateException e) {
            // 如果失败，尝试重新创建
            activity.runOnUiThread(() -> showDialogSafely(activity, dialogType, args));
        }
    }

    /**
     * 平台拉起的 Activity 回调,需要向下分发，例如启动Facebook登录后触发
     *
     * @param requestCode 拉起时请求码
     * @param resultCode  回调枚举
     * @param data        回调数据
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is handed to the module that ModuleManager
        // supplies for LoginType.Facebook.
        super.onActivityResult(requestCode, resultCode, data);
        ModuleManager.instance.loginWith(LoginType.Facebook, module -> ((LoginModule) module).onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // After the default back handling runs, the whole task is also sent to the background.
        moveTaskToBack(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set. No content view is set
        // here, so the dialog fragment is the only visible UI.
        super.onCreate(savedInstanceState);

        // 设置透明主题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置窗口标志
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Same rule as in showDialogWhenReady: the launch intent must carry a valid "dialog_type"
        // name.
        DialogType dialogType = DialogType.valueOf(getIntent().getStringExtra("dialog_type"));
        // PAY shows no dialog here; the payment module is only fetched.
        if (dialogType == DialogType.PAY) {
            ModuleManager.instance.getPaymentModule();
        } else {
            showDialogWhenReady(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including the PAY path that never showed a dialog.
        RaltaRaSDK.resetLoginState();
    }
}
