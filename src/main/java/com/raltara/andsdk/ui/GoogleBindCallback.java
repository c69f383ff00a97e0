/*
 * Provider result handler used by bindGoogleAccount. On success it passes the token map to the
 * owning manager's loginWithThirdParty with bindOnly true, which targets /user/upgrade-third. On
 * failure the caller gets FALSE and the provider message, and no request is sent.
 */
package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.LoginCallback;
import com.raltara.andsdk.utils.ResultCallback;

import java.util.Map;

public final class GoogleBindCallback implements LoginCallback {
   public final AccountManager manager;
   public final ResultCallback callback;

   public GoogleBindCallback(AccountManager manager, ResultCallback callback) {
      this.manager = manager;
      this.callback = callback;
   }

   @Override
   public final void onComplete(boolean success, Map<String, String> info, String msg) {
      if (success) {
         manager.loginWithThirdParty(true, info, this.callback);
      } else {
         this.callback.onResult(Boolean.FALSE, msg);
      }
   }
}
