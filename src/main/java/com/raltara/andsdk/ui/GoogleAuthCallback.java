/*
 * Handles the provider result for GoogleAuthAction. On success it sends the token map through the
 * AccountManager singleton to loginWithThirdParty as a login (bindOnly false); on failure it
 * reports FALSE with the provider message.
 */
package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.LoginCallback;

import java.util.Map;

public final class GoogleAuthCallback implements LoginCallback {
   public final GoogleAuthAction action;

   public GoogleAuthCallback(GoogleAuthAction action) {
      this.action = action;
   }

   @Override
   public final void onComplete(boolean success, Map<String, String> data, String errorMsg) {
      if (success) {
         AccountManager.instance.loginWithThirdParty(false, data, this.action.callback);
      } else {
         this.action.callback.onResult(Boolean.FALSE, errorMsg);
      }
   }
}
