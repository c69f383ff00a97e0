/*
 * Handles the SDK's account flows: email sign-up and sign-in, guest login, account upgrade,
 * third-party login or binding, token login, deletion and password reset. Each flow builds a
 * NetworkRequest, sends it through HttpClient, and wraps a lambda in a typed response handler that
 * forwards the outcome to the caller. Facebook and Google flows first get a LoginModule from
 * ModuleManager, run its login on the current activity, and pass the returned token map to
 * loginWithThirdParty through the Login or Bind callback classes. Successful logins meet in
 * onLoginSuccess. Static helpers show loading dialogs, message dialogs, toasts and web pages, each
 * over the current activity read from AppContextHolder.
 */
package com.raltara.andsdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.external.JoySdkListener;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.ModuleManager;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.module.callback.LoginType;
import com.raltara.andsdk.module.callback.SdkModule;
import com.raltara.andsdk.network.AccountUpgradeCallback;
import com.raltara.andsdk.network.AccountHandler;
import com.raltara.andsdk.network.EmailLoginCallback;
import com.raltara.andsdk.network.EmailRegisterCallback;
import com.raltara.andsdk.network.GuestLoginCallback;
import com.raltara.andsdk.network.HttpClient;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.network.ThirdPartyBindCallback;
import com.raltara.andsdk.network.ThirdPartyLoginCallback;
import com.raltara.andsdk.network.TokenLoginCallback;
import com.raltara.andsdk.network.UserInfoHandler;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.ui.dialog.DialogType;
import com.raltara.andsdk.ui.dialog.HalfScreenWebFragment;
import com.raltara.andsdk.ui.dialog.LoadingDialogFragment;
import com.raltara.andsdk.ui.dialog.LoginResultHandler;
import com.raltara.andsdk.ui.dialog.MessageDialogFragment;
import com.raltara.andsdk.ui.floatingbutton.FloatingWindowController;
import com.raltara.andsdk.ui.wrapper.FragmentActivityWrapper;
import com.raltara.andsdk.utils.MainThread;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.andsdk.utils.SdkUtils;
import com.raltara.andsdk.utils.TriConsumer;
import com.raltara.andsdk.utils.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Used as a singleton through instance; the callback classes either hold this object or read
 * instance to call back into loginWithThirdParty.
 */
public final class AccountManager {
   public static final AccountManager instance = new AccountManager();
   /**
    * Gets the logged-in user id and login token at each onLoginSuccess; when it is null, no
    * listener is told.
    */
   public JoySdkListener.OnSdkUserLoginListener userLoginListener;
   /**
    * Set to true only in onLoginSuccess when the verification page is required; nothing in this
    * class sets it back to false.
    */
   public boolean loggedIn;
   public JoySdkListener.OnAccountCenterListener accountCenterListener;

   /**
    * Gets the Facebook LoginModule, then gives the provider result to FacebookBindCallback, which
    * calls loginWithThirdParty with bindOnly true so the identity is attached through
    * /user/upgrade-third.
    */
   public final void bindFacebookAccount(ResultCallback res) {
      ModuleManager.instance.loginWith(LoginType.Facebook, (param) -> {
         LoginModule loginModule = (LoginModule)param;
         Activity currActivity = AppContextHolder.getCurrentActivity();
         // Provider login needs a FragmentActivityWrapper as its host. Any other activity, or
         // null, fails at once with this message and the provider is never called.
         if (!(currActivity instanceof FragmentActivityWrapper)) {
            SdkUtils.logFormatted("bindFacebookAccount: activity is not an instance of FragmentActivityWrapper");
            res.onResult(false, "activity is not an instance of FragmentActivityWrapper");
            return;
         }

         loginModule.login(currActivity, new FacebookBindCallback(this, res));
      });
   }

   /**
    * Same shape as bindFacebookAccount, but FacebookLoginCallback passes bindOnly false, so a
    * successful provider login signs in through /user/third.
    */
   public final void loginWithFacebook(ResultCallback res) {
      ModuleManager.instance.loginWith(LoginType.Facebook, (param) -> {
         LoginModule loginModule = (LoginModule)param;
         Activity currActivity = AppContextHolder.getCurrentActivity();

         if (!(currActivity instanceof FragmentActivityWrapper)) {
            SdkUtils.logFormatted("loginWithFacebook: activity is not an instance of FragmentActivityWrapper");
            res.onResult(false, "activity is not an instance of FragmentActivityWrapper");
            return;
         }

         loginModule.login(currActivity, new FacebookLoginCallback(this, res));
      });
   }

   /**
    * Google counterpart of loginWithFacebook; GoogleLoginCallback sends the provider tokens to
    * /user/third.
    */
   public final void loginWithGoogle(ResultCallback res) {
      ModuleManager.instance.loginWith(LoginType.Google, (param) -> {
         LoginModule loginModule = (LoginModule)param;
         Activity currActivity = AppContextHolder.getCurrentActivity();
         if (!(currActivity instanceof FragmentActivityWrapper)) {
            SdkUtils.logFormatted("loginWithGoogle: activity is not an instance of FragmentActivityWrapper");
            res.onResult(false, "activity is not an instance of FragmentActivityWrapper");
            return;
         }

         loginModule.login(currActivity, new GoogleLoginCallback(this, res));
      });
   }

   /**
    * Google counterpart of bindFacebookAccount; GoogleBindCallback sends the provider tokens to
    * /user/upgrade-third.
    */
   public final void bindGoogleAccount(ResultCallback res) {
      ModuleManager.instance.loginWith(LoginType.Google, (param) -> {
         LoginModule loginModule = (LoginModule)param;
         Activity currActivity = AppContextHolder.getCurrentActivity();
         if (!(currActivity instanceof FragmentActivityWrapper)) {
            SdkUtils.logFormatted("bindGoogleAccount: activity is not an instance of FragmentActivityWrapper");
            res.onResult(false, "activity is not an instance of FragmentActivityWrapper");
            return;
         }

         loginModule.login(currActivity, new GoogleBindCallback(this, res));
      });
   }

   /**
    * Creates an email account through /user/signup. The caller's callback runs before
    * onLoginSuccess, so the caller learns the outcome before the floating button, listener and
    * modules are told.
    */
   public final void signUp(String email, String password, ResultCallback res) {
      Context context = AppContextHolder.getAppContext();
      com.raltara.andsdk.network.ResultCallback reg_callback = (status, result, message) -> {
         res.onResult(status, message);
         if (status) {
            onLoginSuccess();
         }
      };
      // Only the MD5 digest of the password is sent. signIn and upgradeAccount hash the password
      // the same way.
      String hashed_pass = SdkUtils.md5(password);
      HashMap<String, Object> params = new HashMap<>();
      params.put("email", email);
      params.put("password", hashed_pass);
      NetworkRequest req = NetworkRequest.create("/user/signup", SdkConfig.getInstance().apiVersionCode, params, context);
      HttpClient.getInstance().requestJson(req, new EmailRegisterCallback(reg_callback));
   }

   /**
    * Same shape as signUp but posts to /user/signin; EmailLoginCallback also receives the email.
    */
   public final void signIn(String email, String password, ResultCallback res) {
      Context context = AppContextHolder.getAppContext();
      com.raltara.andsdk.network.ResultCallback login_callback = (success, result, message) -> {
         res.onResult(success, message);
         if (success) {
            onLoginSuccess();
         }
      };

      String hashed_pass = SdkUtils.md5(password);
      HashMap<String, Object> params = new HashMap<>();
      params.put("email", email);
      params.put("password", hashed_pass);
      NetworkRequest req = NetworkRequest.create("/user/signin", SdkConfig.getInstance().apiVersionCode, params, context);
      HttpClient.getInstance().requestJson(req, new EmailLoginCallback(email, login_callback));
   }

   /**
    * Turns the current session into an email account through /user/upgrade. The token is read from
    * UserSession when the method is called, not when the response arrives.
    */
   public final void upgradeAccount(String email, String password, ResultCallback res) {
      Context context = AppContextHolder.getAppContext();
      String originalLoginToken = UserSession.getLoginToken();
      com.raltara.andsdk.network.ResultCallback upgrade_callback = (success, result, message) -> {
         res.onResult(success, message);
         if (success) {
            onLoginSuccess();
         }
      };

      String hashed_pass = SdkUtils.md5(password);
      HashMap<String, Object> params = new HashMap<>();
      params.put("email", email);
      params.put("password", hashed_pass);
      params.put("token", originalLoginToken);
      NetworkRequest req = NetworkRequest.create("/user/upgrade", SdkConfig.getInstance().apiVersionCode, params, context);
      HttpClient.getInstance().requestJson(req, new AccountUpgradeCallback(upgrade_callback));
   }

   /**
    * Requests a guest account with no body parameters. With isRestore true the caller still gets
    * the result, but onLoginSuccess is skipped, so the floating button, listener and modules are
    * not told.
    */
   public final void guestLogin(ResultCallback res, boolean isRestore) {
      Context context = AppContextHolder.getAppContext();
      com.raltara.andsdk.network.ResultCallback callback = (success, result, message) -> {
         res.onResult(success, message);
         if (success && !isRestore) {
            onLoginSuccess();
         }
      };

      NetworkRequest req = NetworkRequest.create("/user/guest", SdkConfig.getInstance().apiVersionCode, null, context);
      HttpClient.getInstance().requestJson(req, new GuestLoginCallback(callback));
   }

   /**
    * Both branches read the same five keys from the provider map. With bindOnly true the request
    * goes to /user/upgrade-third with ThirdPartyBindCallback; otherwise it goes to /user/third
    * with ThirdPartyLoginCallback. For example, the map {thirdId:"x", thirdType:"g",
    * accessToken:"t"} becomes the request {accessToken:"t", idToken:"", thirdId:"x",
    * thirdType:"g"}.
    */
   public final void loginWithThirdParty(boolean bindOnly, Map<String, String> params, ResultCallback res) {
      if (bindOnly) {
         Context context = AppContextHolder.getAppContext();
         String accessToken = params.get("accessToken");
         String idToken = params.get("idToken");
         String thirdPartyId = params.get("thirdId");
         String thirdPartyType = params.get("thirdType");
         String thirdPartyExtra = params.get("thirdExtra");
         com.raltara.andsdk.network.ResultCallback bind_callback = (success, result, message) -> {
            res.onResult(success, message);
            if (success) {
               onLoginSuccess();
            }
         };
         HashMap<String, String> requestParams = new HashMap<>();
         // A missing token is sent as an empty string, so both token keys are always present.
         // thirdId and thirdType are passed as found, including null.
         requestParams.put("accessToken", accessToken == null ? "" : accessToken);
         requestParams.put("idToken", idToken == null ? "" : idToken);
         requestParams.put("thirdId", thirdPartyId);
         requestParams.put("thirdType", thirdPartyType);
         // thirdExtra is sent only when the provider supplied it.
         if (thirdPartyExtra != null) {
            requestParams.put("thirdExtra", thirdPartyExtra);
         }
         NetworkRequest req = NetworkRequest.create("/user/upgrade-third", SdkConfig.getInstance().apiVersionCode, requestParams, context);
         HttpClient.getInstance().requestJson(req, new ThirdPartyBindCallback(bind_callback));
         return;
      } else {
         Context context = AppContextHolder.getAppContext();
         String accessToken = params.get("accessToken");
         String idToken = params.get("idToken");
         String thirdPartyId = params.get("thirdId");
         String thirdPartyType = params.get("thirdType");
         String thirdPartyExtra = params.get("thirdExtra");
         com.raltara.andsdk.network.ResultCallback login_callback = (success, result, message) -> {
            res.onResult(success, message);
            if (success) {
               onLoginSuccess();
            }

         };
         HashMap<String, String> requestParams = new HashMap<>();
         requestParams.put("accessToken", accessToken == null ? "" : accessToken);
         requestParams.put("idToken", idToken == null ? "" : idToken);
         requestParams.put("thirdId", thirdPartyId);
         requestParams.put("thirdType", thirdPartyType);
         if (thirdPartyExtra != null) {
            requestParams.put("thirdExtra", thirdPartyExtra);
         }
         NetworkRequest req = NetworkRequest.create("/user/third", SdkConfig.getInstance().apiVersionCode, requestParams, context);
         HttpClient.getInstance().requestJson(req, new ThirdPartyLoginCallback(login_callback));
         return;
      }
   }

   /**
    * Runs after each successful email, upgrade or third-party login, and after a guest login that
    * is not a restore. Steps run in this order: floating button, user listener, modules, then the
    * verification check.
    */
   public final void onLoginSuccess() {
      if (SdkConfig.getInstance().showFloatingButton) {
         // Double-checked locking creates one shared FloatingWindowController even if two logins
         // race; setup still runs on every login.
         if (FloatingWindowController.instance == null) {
            synchronized (FloatingWindowController.class) {
               if (FloatingWindowController.instance == null) {
                  FloatingWindowController.instance = new FloatingWindowController();
               }
            }
         }
         FloatingWindowController.instance.setup();
      }
      if (this.userLoginListener != null) {
         this.userLoginListener.onSdkUserLogin(UserSession.getLoginedUserId(), UserSession.getLoginToken());
      }
      // Each module list entry is cast to SdkModule, so an entry of any other type would throw
      // ClassCastException here.
      for (Object module : ModuleManager.instance.moduleList) {
         ((SdkModule) module).OnSdkUserLogined();
      }
      // When the config requires verification for this user id, loggedIn is set and the bundled
      // asset page opens in the in-app web view, since isExternal is false.
      if (SdkConfig.getInstance().isVietnamVerificationRequired(UserSession.getLoginedUserId())) {
         this.loggedIn = true;
         openUrl(false, "file:///android_asset/vietpage/index.html");
      }
   }

   /**
    * Goes through every tracked activity, not only the current one, and dismisses any showing
    * LoadingDialog. dismissAllowingStateLoss lets this run even after an activity has saved its
    * state.
    */
   public static void dismissLoadingDialogs() {
      // A null list is replaced with an empty one, so the loop and later readers never see null.
      if (AppContextHolder.activities == null) {
         AppContextHolder.activities = new ArrayList<>();
      }

      ArrayList<Activity> activities = AppContextHolder.activities;
      int length = activities.size();
      for (int i = 0; i < length; i++) {
         Activity activity = activities.get(i);
         // Activities that are finishing or destroyed are skipped, so their fragment managers are
         // not used.
         if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            LoadingDialogFragment dialog = (LoadingDialogFragment) activity.getFragmentManager().findFragmentByTag("LoadingDialog");
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
               dialog.dismissAllowingStateLoss();
            }
         }
      }
   }

   /**
    * Clears existing loading dialogs first, so a repeated call replaces the dialog instead of
    * stacking a second one. It returns silently when there is no usable current activity.
    */
   public static void showLoadingDialog() {
      dismissLoadingDialogs();

      Activity currActivity = AppContextHolder.getCurrentActivity();
      if (currActivity == null || currActivity.isFinishing() || currActivity.isDestroyed()) {
         return;
      }

      LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
      loadingDialog.show(currActivity.getFragmentManager(), "LoadingDialog");
   }

   /**
    * Signs in with a saved token through /user/token. Unlike the other logins it only reports to
    * the handler and never calls onLoginSuccess.
    */
   public static void loginWithToken(String token, LoginResultHandler handler) {
      Context context = AppContextHolder.getAppContext();
      com.raltara.andsdk.network.ResultCallback token_callback = (success, result, message) -> handler.onResult(success, message);

      HashMap<String, String> params = new HashMap<>();
      params.put("token", token);
      NetworkRequest req = NetworkRequest.create("/user/token", SdkConfig.getInstance().apiVersionCode, params, context);
      HttpClient.getInstance().requestJson(req, new TokenLoginCallback(token_callback));
   }

   /**
    * Sends the current user id and token to /user/deletion. On success the result is cast to a Map
    * and its url entry is passed as (TRUE, url, null); on failure the consumer gets (FALSE, null,
    * message).
    */
   public static void deleteAccount(TriConsumer consumer) {
      Context context = AppContextHolder.getAppContext();
      String userId = UserSession.getLoginedUserId();
      String loginToken = UserSession.getLoginToken();
      com.raltara.andsdk.network.ResultCallback callback = (success, result, message) -> {
         if (success) {
            String url = (String) ((Map) result).get("url");
            consumer.accept(Boolean.TRUE, url, null);
         } else {
            consumer.accept(Boolean.FALSE, null, message);
         }
      };

      HashMap<String, String> params = new HashMap<>();
      params.put("userId", userId);
      params.put("token", loginToken);
      NetworkRequest req = NetworkRequest.create("/user/deletion", SdkConfig.getInstance().apiVersionCode, params, context);
      HttpClient.getInstance().requestJson(req, new AccountHandler(callback));
   }

   /**
    * Posts only the email to /password/reset-request and passes the response through unchanged;
    * the session is not touched.
    */
   public static void requestPasswordReset(String email, ResultCallback res) {
      Context context = AppContextHolder.getAppContext();
      com.raltara.andsdk.network.ResultCallback callback = (success, result, message) -> res.onResult(success, message);
      HashMap<String, String> params = new HashMap<>();
      params.put("email", email);

      NetworkRequest req = NetworkRequest.create("/password/reset-request", SdkConfig.getInstance().apiVersionCode, params, context);
      HttpClient.getInstance().requestJson(req, new UserInfoHandler(callback));
   }

   /**
    * A null or empty URL is logged and ignored. Internal mode opens the SDK's WEBVIEW dialog
    * activity. External mode tries a browser, and when no app can handle the URL or any exception
    * is thrown, it falls back to the in-app web view.
    */
   public static void openUrl(boolean isExternal, String url) {
      if (TextUtils.isEmpty(url)) {
         SdkUtils.logFormatted("Cannot open webpage: URL is empty");
         return;
      }

      if (!isExternal) {
         FragmentActivityWrapper.startDialogActivity(AppContextHolder.getAppContext(), DialogType.WEBVIEW, Map.of("url", url));
         return;
      }

      try {
         Context context = AppContextHolder.getAppContext();
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         intent.addCategory(Intent.CATEGORY_BROWSABLE);
         // NEW_TASK is needed because the activity is started from the application context, not
         // from an activity.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return;
         }
         SdkUtils.logFormatted("No browser app found to handle URL: " + url);
         FragmentActivityWrapper.startDialogActivity(AppContextHolder.getAppContext(), DialogType.WEBVIEW, Map.of("url", url));
      } catch (Exception e) {
         SdkUtils.logFormatted("Error opening external browser: " + e.getMessage());
         FragmentActivityWrapper.startDialogActivity(AppContextHolder.getAppContext(), DialogType.WEBVIEW, Map.of("url", url));
      }
   }

   /**
    * Shows a dialog the user cannot cancel, with the text under arg_message; nothing is shown
    * without a live current activity.
    */
   public static void showMessageDialog(String msg) {
      Activity activity = AppContextHolder.getCurrentActivity();
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
         return;
      }

      if (activity.isFinishing() || activity.isDestroyed()) {
         return;
      }

      MessageDialogFragment dialog = new MessageDialogFragment();
      Bundle args = new Bundle();
      args.putString("arg_message", msg);
      dialog.setArguments(args);
      dialog.setCancelable(false);
      dialog.show(activity.getFragmentManager(), "MessageDialog");
   }

   public static void showToast(String message) {
      // The toast is built inside MainThread.post instead of on the caller's thread, so network
      // callbacks can call this method.
      MainThread.post(() -> {
         Toast.makeText(AppContextHolder.getAppContext(), message, Toast.LENGTH_SHORT).show();
      });
   }

   /**
    * Shows HalfScreenWebFragment over the current activity in a translucent, untitled style, with
    * a dismiss listener that does nothing. Unlike openUrl, it does not check the URL.
    */
   public static void showWebPage(String url) {
      Activity currActivity = AppContextHolder.getCurrentActivity();
      if (currActivity == null) {
         return;
      }

      Bundle args = new Bundle();
      args.putString("url", url);
      args.putInt("pref_w", 0);
      args.putInt("pref_h", 0);
      HalfScreenWebFragment webFragment = new HalfScreenWebFragment();
      webFragment.setArguments(args);
      webFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
      webFragment.dismissListener = () -> {};
      webFragment.show(currActivity.getFragmentManager(), "web");
   }
}
