/*
 * Hosts the SDK's account screens in one full-screen translucent dialog that swaps child fragments
 * inside a single "fragment_container" view. The caller sets dialogType, and dialogParams for the
 * web page, before the view is created. onCreateView then picks the first page, and each show
 * method replaces the container and wires the new fragment's callbacks back into this class. Most
 * submit paths show the loading bar and hand a result method to AccountManager, which hides the
 * bar and then either dismisses or toasts. Back-key handling, the child back stack and onDismiss
 * decide how pages and the dialog close.
 */
package com.raltara.andsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.raltara.andsdk.RaltaRaSDK;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.internal.ContainerHost;
import com.raltara.andsdk.internal.DialogBroadcaster;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.LoginType;
import com.raltara.andsdk.ui.AccountManager;
import com.raltara.andsdk.ui.FacebookAuthAction;
import com.raltara.andsdk.ui.GoogleAuthAction;
import com.raltara.andsdk.ui.fragment.AccountCenterFragment;
import com.raltara.andsdk.ui.fragment.BackListener;
import com.raltara.andsdk.ui.fragment.BindAccountFragment;
import com.raltara.andsdk.ui.fragment.BindEmailFragment;
import com.raltara.andsdk.ui.fragment.EmailLoginFragment;
import com.raltara.andsdk.ui.fragment.ForgotPasswordFragment;
import com.raltara.andsdk.ui.fragment.MainFragment;
import com.raltara.andsdk.ui.fragment.MessageDialogFragment;
import com.raltara.andsdk.ui.fragment.LoginFragment;
import com.raltara.andsdk.ui.fragment.RegisterFragment;
import com.raltara.andsdk.ui.fragment.WebViewFragment;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.UserSession;
import com.raltara.andsdk.config.SdkConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class LoginDialogFragment extends DialogFragment implements ContainerHost {
    /**
     * Assigned in onCreateView. showLoading and every result handler use it without a null check,
     * so they must only run after the view exists.
     */
    public View loadingBar;
    /**
     * The child fragment manager, assigned in onCreate. The initial main and quick-login pages
     * call getChildFragmentManager() directly, which returns the same manager.
     */
    public FragmentManager fragmentManager;
    /**
     * Read only for the WEBVIEW type, and only under the "url" key.
     */
    public Bundle dialogParams;
    /**
     * Picks the first page in onCreateView. LOGIN has its own branch, and null leaves the
     * container empty.
     */
    public DialogType dialogType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, which is why it runs here and not
        // in onCreateView.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        fragmentManager = getChildFragmentManager();

    }

    /**
     * Builds the main login page but does not commit it. onCreateView adds it without a back-stack
     * entry, and showMainLogin adds it with one.
     */
    public final MainFragment buildMainLoginFragment(){
        boolean hideGuest = SdkConfig.getInstance().hideGuestLoginBtn;
        boolean hideClose = SdkConfig.getInstance().hideCloseBtnOnLoginPage;
        SdkConfig config = SdkConfig.getInstance();
        Map<String, Boolean> configValues = new HashMap<>(5);
        configValues.put("isHuaweiLoginEnable", config.huaweiEnabled);
        configValues.put("isTwitterLoginEnable", config.twitterEnabled);
        configValues.put("isNaverLoginEnable", config.naverLoginEnabled);
        configValues.put("isGoogleLoginEnable", config.googleLoginEnabled);
        configValues.put("isFbLoginEnable", config.facebookEnabled);
        configValues.put("isVkLoginEnable", config.vkEnabled);
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        // Copies each provider flag into the arguments under the same key. For example, a disabled
        // googleLoginEnabled becomes isGoogleLoginEnable=false.
        for (String key : configValues.keySet()) {
            bundle.putBoolean(key, configValues.get(key));
        }
        // The logo is always hidden on this page. The guest-login and close-button flags come from
        // SdkConfig.
        bundle.putBoolean("show_logo", false);
        bundle.putBoolean("hide_guest_login", hideGuest);
        bundle.putBoolean("hide_close_btn", hideClose);
        mainFragment.setArguments(bundle);
        // Each provider button shows the loading bar before the asynchronous call starts. The
        // matching result method hides it again.
        mainFragment.onGoogleLoginCallback = ()->{
            showLoading();
            AccountManager.instance.loginWithGoogle(this::onGoogleLoginResult);
        };
        mainFragment.onFacebookLoginCallback = ()->{
            showLoading();
            AccountManager.instance.loginWithFacebook(this::onFbLoginResult);
        };
        mainFragment.onTwitterLoginCallback = ()->{
            showLoading();
        };
        // VK and email open their own flows. showVkLogin shows the loading bar itself.
        mainFragment.onVkLoginCallback = this::showVkLogin;
        mainFragment.onGuestLoginCallback = ()->{
            showLoading();
            AccountManager.instance.guestLogin(this::onGuestLoginResult, false);
        };
        mainFragment.onEmailLoginCallback = this::showEmailLogin;
        mainFragment.privacyPolicyCallback = this::showPrivacyPage;
        mainFragment.userAgreementCallback = this::showTermsPage;
        // Closing the main page dismisses the whole dialog, which then goes through onDismiss.
        mainFragment.onDismissCallback = this::dismiss;
        return mainFragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId("dialog_login_container"), container, false);
        loadingBar = view.findViewById(ResourceUtils.getViewId("loading_bar"));
        // After a restore the child fragment manager puts back the previous pages itself. Adding a
        // fresh page here would place a second one on top.
        if (savedInstanceState != null) return view;
        if (dialogType == DialogType.LOGIN) {//加载主登录页面
            String loginToken = UserSession.getLoginToken();
            // A stored token takes priority over the first-login check below, so a returning user
            // never reaches the main page from here.
            if (!loginToken.isEmpty()) { //已有登录token则进入一键登录
                showQuickLogin();
                return view;
            }
            boolean openQuickGuestLogin = SdkConfig.getInstance().openQuickGuestLogin;

            if (openQuickGuestLogin) {
                // The flag defaults to true when nothing is cached and is cleared at once. For
                // example, on a fresh install with openQuickGuestLogin on, the first run reads
                // true, writes false and shows quick login; the next run reads false and falls
                // through to the main page.
                boolean isFirstLogin = CacheManager.getInstance().getBoolean(true, "isFirstLogin");
                if (isFirstLogin) {
                    CacheManager.getInstance().putBoolean(false, "isFirstLogin");
                }

                if (isFirstLogin) {
                    showQuickLogin();
                    return view;
                }
            }
            MainFragment mainFragment = buildMainLoginFragment();

            // The initial main page has no back-stack entry, so back on it reaches the dismiss
            // branch of onBackKey.
            getChildFragmentManager().beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), mainFragment, "main").commit();
            return view;
        }
        // A switch on a null enum throws NullPointerException, so a missing type just returns the
        // bare container.
        if (dialogType == null) return view;
        switch (dialogType) {
            case ACCOUNT_CENTER:
                // false means that back or continue on this page closes the dialog and notifies
                // the account center listener, rather than reporting a login success.
                showAccountCenter(false);
                break;
            case WEBVIEW:
                // dialogParams must be set before the WEBVIEW page is shown. A null or empty url
                // logs the failure and closes the dialog.
                String url = (String) dialogParams.get("url");
                if (url != null && !url.isEmpty()) {
                    Fragment webViewFragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    webViewFragment.setArguments(bundle);
                    fragmentManager.beginTransaction()
                            .replace(ResourceUtils.getViewId("fragment_container"), webViewFragment, "web_view")
                            .commit();
                } else {
                    SdkUtils.logFormatted("showWebview failed: url is null or empty[%s]", url);
                    dismiss();
                }
                break;
            // No page is added for PAY. Only the loading bar is shown over the empty container.
            case PAY:
                showLoading();
                break;
        }

        return view;
    }

    public final void onEmailLoginSubmit(String email, String password) {
        showLoading();
        // onEmailLoginResult receives the outcome and either closes the dialog or shows msg.
        AccountManager.instance.signIn(email, password, this::onEmailLoginResult);
    }

    /**
     * success is unboxed, so it must not be null. Success dismisses the dialog, which also resets
     * the login state in onDismiss. Failure keeps the current page and toasts msg, and an empty
     * msg shows nothing.
     */
    public final void onEmailLoginResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    public final void onRegisterSubmit(String email, String password) {
        showLoading();
        AccountManager.instance.signUp(email, password, this::onRegisterResult);
    }

    /**
     * Same outcome handling as email sign-in: a successful registration closes the dialog directly
     * instead of returning to the login page.
     */
    public final void onRegisterResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    public final void onForgotPasswordSubmit(String email) {
        showLoading();
        // requestPasswordReset is called statically, unlike the instance calls used by the other
        // submit methods.
        AccountManager.requestPasswordReset(email, this::onForgotPasswordResult);
    }

    public final void onForgotPasswordResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            // Success replaces the current page with a confirmation message instead of closing the
            // dialog.
            showResetSuccess();
        }else{
            showToast(msg);
        }
    }

    public final void onBindEmailSubmit(String email, String password) {
        showLoading();
        // The outcome goes to onEmailBindResult, which closes the dialog on success.
        AccountManager.instance.upgradeAccount(email, password, this::onEmailBindResult);
    }

    public final void onEmailBindResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * Receives the outcome of bindFacebookAccount started from the bind page. It uses the same
     * hide, dismiss or toast pattern.
     */
    public final void onBindAccountResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * Outcome of loginWithFacebook from the main page.
     */
    public final void onFbLoginResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * Outcome of loginWithGoogle from the main page.
     */
    public final void onGoogleLoginResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * Outcome of the non-quick guest login started from the main page with its flag set to false.
     */
    public final void onGuestLoginResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * fromQuickLogin is unboxed, so it must not be null. The dialog is dismissed first. A false
     * value calls the account center listener only when one is registered.
     */
    public final void onBindAccountClosed(Boolean fromQuickLogin) {
        // The dialog is closed in both branches before the outcome is reported.
        dismiss();
        if (fromQuickLogin) {
            AccountManager.instance.onLoginSuccess();
        } else {
            JoySdkListener.OnAccountCenterListener accountCenterListener = AccountManager.instance.accountCenterListener;
            if (accountCenterListener != null) {
                accountCenterListener.onContinueGameCallback();
            }
        }
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, whichever path closed the dialog.
        RaltaRaSDK.resetLoginState();
        // When the host activity is a FragmentActivityWrapper it is finished too; any other host
        // activity stays open.
        if(getActivity() != null && getActivity() instanceof FragmentActivityWrapper){
            getActivity().finish();
        }
    }

    /**
     * Reached from the account center's continue callback. true reports a login success, and false
     * only notifies a registered account center listener.
     */
    public final void onAccountCenterClosed(Boolean fromQuickLogin) {
        dismiss();
        if (fromQuickLogin) {
            AccountManager.instance.onLoginSuccess();
        } else {
            JoySdkListener.OnAccountCenterListener accountCenterListener = AccountManager.instance.accountCenterListener;
            if (accountCenterListener != null) {
                accountCenterListener.onContinueGameCallback();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then only the
        // registration below runs.
        Dialog dialog = getDialog();
        if(dialog != null){
            Window window = dialog.getWindow();
            // 设置背景透明
            if(window != null){
                // Clears the window background so that only the inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Routes every key event through onBackKey, which decides closing instead of the
            // Dialog's default back handling.
            dialog.setOnKeyListener(this::onBackKey);
        }

        // Adds this instance to the shared DialogBroadcaster list through a weak reference, so the
        // list does not keep a dismissed dialog alive. onStop removes it again, so the entry
        // exists only between start and stop.
        DialogBroadcaster.dialogRefs.add(new WeakReference<>(this));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Compares by identity and removes every reference that points to this instance.
        Iterator iterator = DialogBroadcaster.dialogRefs.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() == this) {
                DialogBroadcaster.dialogRefs.remove(reference);
            }
        }
    }

    public final boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only a back-key release is handled here, and it is always consumed. Consuming the
        // release keeps the Dialog's default cancel from running, so the dialog closes only
        // through the explicit paths below.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // Two checks decide whether the keyboard is up: the window insets first, then
            // InputMethodManager.isActive on the focused view when the insets do not report it.
            boolean isKeyboardVisible = false;
            //收起键盘优先
            if (this.getDialog() != null && this.getDialog().getWindow() != null && this.getActivity() != null) {
                // The insets can be null before the decor view is attached, and isKeyboardVisible
                // then stays false for the fallback check.
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this.getDialog().getWindow().getDecorView());
                if (insets != null) {
                    isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                }
            }


            // Hides the keyboard and marks the press as used, so one back press never both closes
            // the keyboard and navigates.
            if (isKeyboardVisible) {
                if (this.getActivity() != null && this.getDialog() != null) {
                    View focusedView = this.getDialog().getCurrentFocus();
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        focusedView.clearFocus();
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }

                isKeyboardVisible = true;
            } else if (this.getActivity() == null || this.getDialog() == null || this.getDialog().getCurrentFocus() == null || this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) == null || !((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(this.getDialog().getCurrentFocus())) {
                isKeyboardVisible = false;
            } else {
                // The insets reported no keyboard but the input method is active on the focused
                // view, so it is hidden the same way and the press is used up.
                if (this.getActivity() != null && this.getDialog() != null) {
                    View focusedView = this.getDialog().getCurrentFocus();
                    if (focusedView != null) {
                        InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        focusedView.clearFocus();
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }

                isKeyboardVisible = true;
            }

            // Page navigation runs only when no keyboard was dismissed by this press.
            if (!isKeyboardVisible) {
                // The visible page is found by container id, so whatever fragment the last replace
                // put there is used.
                Fragment currentFragment = this.fragmentManager.findFragmentById(ResourceUtils.getViewId("fragment_container"));
                boolean handled;
                //如果当前在绑定账号界面，并且是从一键登录进入的，回调继续游戏
                if (currentFragment instanceof BindAccountFragment) {
                    BindAccountFragment bindAccountFragment = (BindAccountFragment)currentFragment;
                    if (bindAccountFragment.fromQuickLogin) {
                        // From quick login the press counts as handled even when no callback is
                        // set, so back is then swallowed.
                        handled = true;
                        if (bindAccountFragment.onContinueCallback != null) {
                            bindAccountFragment.onContinueCallback.accept(bindAccountFragment.fromQuickLogin);
                        }
                    } else {
                        // Outside quick login the bind page falls through to the back-stack pop
                        // below, returning to the page it was opened from.
                        handled = false;
                    }

                    if (handled) {
                        return true;
                    }
                }

                //如果在个人中心，并且是从一键登录进入的，回调继续游戏
                if (currentFragment instanceof AccountCenterFragment) {
                    AccountCenterFragment accountCenterFragment = (AccountCenterFragment)currentFragment;
                    handled = false;
                    if (accountCenterFragment.fromQuickLogin) {
                        handled = true;
                        if (accountCenterFragment.onContinueGameCallback != null) {
                            accountCenterFragment.onContinueGameCallback.accept(accountCenterFragment.fromQuickLogin);
                        }
                    }

                    if (handled) {
                        return true;
                    }
                }

                //如果当前在网页界面，并且当前是登录状态，则不响应返回
                if (currentFragment instanceof WebViewFragment && AccountManager.instance.loggedIn) {
                    return true;
                }

                // Popping the back stack comes before dismissal. For example, email login opened
                // from the main page has one entry, so back returns to the main page.
                if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    this.getChildFragmentManager().popBackStack();
                } else {
                    //不在一键登录页并且未隐藏关闭按钮时，关闭对话框
                    if (!(currentFragment instanceof LoginFragment) && !SdkConfig.getInstance().hideCloseBtnOnLoginPage) {
                        this.dismiss();
                    }
                }
            }

            // Every back release ends here as consumed, including the cases where nothing changed.
            return true;
        } else {
            // Other keys and the back key press-down are left to the dialog's default handling.
            return false;
        }
    }

    public final void showRegister() {
        RegisterFragment registerFragment = new RegisterFragment();
        // Pushed onto the back stack, so back returns to the page that opened registration.
        registerFragment.onRegisterCallback = (account, password) -> onRegisterSubmit(account, password);
        registerFragment.privacyPolicyCallback = this::showPrivacyPage;
        registerFragment.userAgreementCallback = this::showTermsPage;
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getViewId("fragment_container"), registerFragment, "register")
                .addToBackStack(null) // 添加到返回栈
                .commit();
    }

    public final void showForgotPassword() {
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        // The callback's argument is cast to String before it is submitted.
        forgotPasswordFragment.onConfirmCallback = (email) -> onForgotPasswordSubmit((String) email);
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getViewId("fragment_container"), forgotPasswordFragment, "forgot_password")
                .addToBackStack(null) // 添加到返回栈
                .commit();
    }

    /**
     * Shown with a plain replace and no back-stack entry. Its confirm button calls goBack, which
     * pops the latest entry or closes the dialog when none is left.
     */
    public final void showResetSuccess() {
        String message = getString(ResourceUtils.getStringId("reset_password_success"));
        String cancelButtonText = null;
        String confirmButtonText = getString(ResourceUtils.getStringId("btn_back_to_login"));
        BackListener onConfirm = this::goBack;
        String title = getString(ResourceUtils.getStringId("dialog_title"));
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        if (title != null) {
            args.putString("title", title);
        }
        args.putString("message", message);
        args.putString("confirm_text", confirmButtonText);
        // The cancel text is stored as null, which is read as a dialog with only the confirm
        // button.
        args.putString("cancel_text", cancelButtonText);
        messageDialog.setArguments(args);
        messageDialog.onConfirmCallback = onConfirm;
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getViewId("fragment_container"), messageDialog, "message_dialog")
                .commit();
    }

    public final void showTermsPage() {
        // Opens the configured terms URL without logging out on close. A null or empty URL is only
        // logged.
        showWebview(SdkConfig.getInstance().termsUrl);
    }

    public final void showPrivacyPage() {
        showWebview(SdkConfig.getInstance().privacyUrl);
    }

    public final void showMainLogin() {
        // Unlike the first main page this one is stacked, so back returns to the page that asked
        // to switch account.
        MainFragment mainFragment = buildMainLoginFragment();
        fragmentManager.beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), mainFragment, "main").addToBackStack(null).commit();
    }

    public final void showBindEmail() {
        BindEmailFragment bindEmailFragment = new BindEmailFragment();
        // The bind outcome arrives in onEmailBindResult through onBindEmailSubmit.
        bindEmailFragment.bindListener = (email, password) -> onBindEmailSubmit(email, password);
        bindEmailFragment.privacyPolicyCallback = this::showPrivacyPage;
        bindEmailFragment.userAgreementCallback = this::showTermsPage;
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getViewId("fragment_container"), bindEmailFragment, "bind_email")
                .addToBackStack(null) // 添加到返回栈
                .commit();
    }

    public final void showBindAccount(boolean fromQuickLogin) {
        // Uses the same provider flags as the main page and adds the current user id and the
        // quick-login origin.
        SdkConfig config = SdkConfig.getInstance();
        Map<String, Boolean> configValues = new HashMap<>(5);
        configValues.put("isHuaweiLoginEnable", config.huaweiEnabled);
        configValues.put("isTwitterLoginEnable", config.twitterEnabled);
        configValues.put("isNaverLoginEnable", config.naverLoginEnabled);
        configValues.put("isGoogleLoginEnable", config.googleLoginEnabled);
        configValues.put("isFbLoginEnable", config.facebookEnabled);
        configValues.put("isVkLoginEnable", config.vkEnabled);
        String accountId = UserSession.getLoginedUserId();
        BindAccountFragment bindAccountFragment = new BindAccountFragment();
        Bundle bundle = new Bundle();
        for (String key : configValues.keySet()) {
            bundle.putBoolean(key, configValues.get(key));
        }
        bundle.putString("account_id", accountId);
        bundle.putBoolean("from_quick_login", fromQuickLogin);
        bindAccountFragment.setArguments(bundle);
        bindAccountFragment.onEmailBindCallback = this::showBindEmail;
        bindAccountFragment.onFacebookBindCallback = ()->{
            showLoading();
            AccountManager.instance.bindFacebookAccount(this::onBindAccountResult);
        };
        bindAccountFragment.onHuaweiBindCallback = ()->{
            // The Huawei bind button only shows the loading bar here.
            showLoading();
        };
        bindAccountFragment.onGoogleBindCallback = ()->{
            showLoading();
            // The outcome goes to onGoogleBindResult.
            AccountManager.instance.bindGoogleAccount(this::onGoogleBindResult);
        };
        bindAccountFragment.onVkBindCallback = this::showVkBind;
        bindAccountFragment.onSwitchAccountCallback = this::showMainLogin;
        // Continue, and back from quick login, both end in onBindAccountClosed with the origin
        // flag.
        bindAccountFragment.onContinueCallback = (quickLogin) -> onBindAccountClosed((Boolean) quickLogin);
        if (fromQuickLogin) {
            //如果从一键登录进入的绑定界面，退出时就直接关闭
            fragmentManager.beginTransaction()
                    .replace(ResourceUtils.getViewId("fragment_container"), bindAccountFragment, "bind_account")
                    .commit();
        } else {
            //如果从首页进入的绑定界面，退出时返回首页
            fragmentManager.beginTransaction()
                    .replace(ResourceUtils.getViewId("fragment_container"), bindAccountFragment, "bind_account")
                    .addToBackStack(null) // 添加到返回栈
                    .commit();
        }
    }

    public final void handleBindCheck() {
        String isBoundStr = UserSession.isBound;
        // A null value is read as "", so it counts as not bound.
        if (isBoundStr == null) isBoundStr = "";
        // Only the exact string "1" counts as bound.
        boolean bound = isBoundStr.equals("1");
        String bindType = UserSession.bindType;
        if (bindType == null) bindType = "";
        // Nothing is opened when isBound is "1" and the stored bind type (compared
        // case-insensitively) is "email". With any other "1" case the email bind page opens, and
        // in every other case the account bind page opens.
        if (bound && Objects.equals(bindType.toLowerCase(), "email")) {
            return;
        }
        if (bound) {
            showBindEmail();
        } else {
            showBindAccount(false);
        }
    }

    public final void showEmailLogin() {
        if(TextUtils.isEmpty(UserSession.userEmail)) {//如果登录的用户empty，则使用缓存的用户名
            // The cached address is written back to UserSession.userEmail, so later pages such as
            // the account center see it as well.
            UserSession.userEmail = CacheManager.getInstance().getString("email", "");
        }
        // Always a one-element array, and its entry is "" when nothing is cached.
        String[] emails = {UserSession.userEmail};
        EmailLoginFragment emailLoginFragment = new EmailLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("accounts", emails);
        emailLoginFragment.setArguments(bundle);
        emailLoginFragment.loginListener = (email, password) -> onEmailLoginSubmit(email, password);
        emailLoginFragment.privacyPolicyCallback = this::showPrivacyPage;
        emailLoginFragment.userAgreementCallback = this::showTermsPage;
        emailLoginFragment.onRegisterCallback = this::showRegister;
        emailLoginFragment.onForgotPasswordCallback = this::showForgotPassword;
        fragmentManager.beginTransaction()
                .replace(ResourceUtils.getViewId("fragment_container"), emailLoginFragment, "email")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Uses the same hide, dismiss or toast pattern as the other result handlers.
     */
    public final void onHuaweiBindResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * Outcome of bindGoogleAccount from the bind page.
     */
    public final void onGoogleBindResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    public final void onVkBindResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * Starts the LoginType.VK flow through ModuleManager. The result reaches onVkBindResult, which
     * hides the loading bar.
     */
    public final void showVkBind() {
        showLoading();
        ModuleManager.instance.loginWith(LoginType.VK, new FacebookAuthAction(this::onVkBindResult));
    }

    public final void onVkLoginResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    public final void onTwitterLoginResult(Boolean success, String msg) {
        loadingBar.setVisibility(View.GONE);
        if (success) {
            dismiss();
        }else{
            showToast(msg);
        }
    }

    /**
     * The result of this VK flow reaches onVkLoginResult.
     */
    public final void showVkLogin() {
        showLoading();
        ModuleManager.instance.loginWith(LoginType.VK, new GoogleAuthAction(this::onVkLoginResult));
    }

    public final void showQuickLogin() {
        // The user id is shown on the quick login page and is read once, when the page is built.
        String loginedUserId = UserSession.getLoginedUserId();
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", loginedUserId);
        loginFragment.setArguments(bundle);
        // A single handler instance, which receives both this dialog and the page, serves both
        // login paths below.
        LoginResultHandler loginResultHandler = new LoginResultHandler(this, loginFragment);
        loginFragment.onQuickLoginCallback = ()->{
            // The token is read again when the button is pressed. An empty token starts a guest
            // login with its flag set to true, and any other token is used for a token login.
            if(UserSession.getLoginToken().isEmpty()){
                AccountManager.instance.guestLogin(loginResultHandler, true);
            } else {
                AccountManager.loginWithToken(UserSession.getLoginToken(), loginResultHandler);
            }
        };
        // Quick login success goes straight to AccountManager.onLoginSuccess without dismissing
        // from here.
        loginFragment.onLoginSuccessCallback = ()-> AccountManager.instance.onLoginSuccess();
        // After quick login the page can fall back to the bind page or the account center through
        // onQuickLoginFallback.
        loginFragment.onFallbackCallback = this::onQuickLoginFallback;
        getChildFragmentManager().beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), loginFragment, "quick_login").commit();
    }

    public final void onQuickLoginFallback(){
        String isBoundStr = UserSession.isBound;
        // The bind page is shown only when isBound is exactly "0" and the bind button is not
        // hidden. A null or any other value, or a hidden bind button, leads to the account center
        // with fromQuickLogin set to true.
        boolean unbound = (isBoundStr != null ? isBoundStr : "").equals("0");
        if(!unbound || SdkConfig.getInstance().hideAccountBindBtn){
            showAccountCenter(true);
            return;
        }
        showBindAccount(true);
    }

    /**
     * Pops one back-stack entry when there is one, and otherwise closes the dialog.
     */
    public final void goBack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            dismiss();
        }
    }

    public final void showAccountCenter(boolean fromQuickLogin) {
        // Every value is a String or null. isBinded, bindType and loginType fall back to "", while
        // email, userId and token are stored as they are.
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("email", UserSession.userEmail);
        userInfo.put("userId", UserSession.getLoginedUserId());
        userInfo.put("token", UserSession.getLoginToken());
        String isBound = UserSession.isBound;
        userInfo.put("isBinded", isBound != null ? isBound : "");
        String bindType = UserSession.bindType;
        userInfo.put("bindType", bindType != null ? bindType : "");
        String loginType = UserSession.loginType;
        userInfo.put("loginType", loginType != null ? loginType : "");
        boolean showDelete = SdkConfig.getInstance().showDeletionEntrance;
        boolean hideBind = SdkConfig.getInstance().hideAccountBindBtn;
        AccountCenterFragment accountCenterFragment = new AccountCenterFragment();
        Bundle bundle = new Bundle();
        // A non-null value is put in as a string, and a null value is skipped.
        for (Object key : userInfo.keySet()) {
            Object value = userInfo.get(key);
            if (value instanceof String) {
                bundle.putString(key.toString(), (String) value);
            } else {
                // Only the map values can be null here, and null values are skipped. For example,
                // a null userEmail leaves no "email" key in the bundle at all.
                if (value != null) {
                    bundle.putString(key.toString(), value.toString());
                }
            }
        }
        bundle.putBoolean("show_delete_account_btn", showDelete);
        // fromQuickLogin is stored under from_quick_login. A true value makes back on this page
        // call onContinueGameCallback instead of closing the dialog.
        bundle.putBoolean("from_quick_login", fromQuickLogin);
        bundle.putBoolean("hide_account_bind_btn", hideBind);
        accountCenterFragment.setArguments(bundle);
        // The bind button goes through handleBindCheck, which may open nothing at all.
        accountCenterFragment.onBindAccountCallback = this::handleBindCheck;
        accountCenterFragment.onSwitchAccountCallback = this::showMainLogin;
        // The delete-account button first requests a url and, on success, opens it as a web page. A
        // failure only shows the message.
        accountCenterFragment.onDeleteAccountCallback = () -> AccountManager.deleteAccount(
                (success, url, msg) -> onAccountDeletionResult((Boolean) success, (String) url, (String) msg));
        accountCenterFragment.onContinueGameCallback = (quickLogin) -> onAccountCenterClosed((Boolean) quickLogin);
        // Replaces the page without a back-stack entry, so back here either calls the continue
        // path or closes the dialog.
        fragmentManager.beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), accountCenterFragment, "account_center").commit();
    }

    public final void logout() {
        dismiss();
        // The listener receives the user id before the session is cleared, which is why this call
        // comes before the nulling below.
        JoySdkListener.OnSdkUserLoginListener listener = AccountManager.instance.userLoginListener;
        if (listener != null) {
            listener.onSdkUserLogout(UserSession.getLoginedUserId());
        }
        AppContextHolder.getAppContext();
        // Clears the in-memory server, role, user and token fields.
        UserSession.serverId = null;
        UserSession.serverName = null;
        UserSession.roleId = null;
        UserSession.roleName = null;
        UserSession.loginedUserId = null;
        UserSession.loginToken = null;
        // Removes the persisted token and user id as well as the in-memory ones.
        CacheManager.getInstance().remove("loginToken");
        CacheManager.getInstance().remove("loginedUserId");
    }

    public final void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        // bringToFront draws the bar above the page in the container.
        loadingBar.bringToFront();
    }

    public final void showWebview(String url) {
        // Pages opened through this overload just close and never log out.
        showWebview(url, false);
    }

    public final void showWebview(String url, boolean logoutOnClose) {
        if (url != null && !url.isEmpty()) {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webViewFragment.setArguments(bundle);
            // Closing the account deletion page logs the user out on the UI thread; other pages
            // just close. The close callback does nothing once the fragment is detached.
            if (logoutOnClose) webViewFragment.onCloseCallback = ()->{
                if (getActivity() == null) return;
                getActivity().runOnUiThread(this::logout);
            };
            // Stacked, so back pops to the page that opened it, unless onBackKey blocks back while
            // logged in.
            fragmentManager.beginTransaction().replace(ResourceUtils.getViewId("fragment_container"), webViewFragment, "web_view").addToBackStack(null).commit();
        } else {
            SdkUtils.logFormatted("showWebview failed: url is null or empty[%s]", url);
        }
    }

    /**
     * The loading bar is not touched here. Success opens the returned URL as a page that logs out
     * when closed, and failure only shows msg.
     */
    public final void onAccountDeletionResult(Boolean success, String url, String msg) {
        if (success) {
            showWebview(url, true);
        }else{
            showToast(msg);
        }
    }

    public final void showToast(String msg) {
        // Returns without doing anything when the fragment is detached or the message is empty.
        if (getActivity() == null || TextUtils.isEmpty(msg)) return;
        // runOnUiThread lets this be called from any thread. The application context is used for
        // the toast rather than the activity.
        getActivity().runOnUiThread(()->{
            Toast.makeText(AppContextHolder.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        });
    }
}
