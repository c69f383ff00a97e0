/*
 * Handles the provider result for FacebookAuthAction. On success it sends the token map through
 * the AccountManager singleton to loginWithThirdParty as a bind (bindOnly true); on failure it
 * reports FALSE with the provider message.
 */
package com.raltara.andsdk.ui;

import com.raltara.andsdk.module.callback.LoginCallback;

import java.util.Map;

public final class FacebookAuthCallback implements LoginCallback {
   public final FacebookAuthAction action;

   public FacebookAuthCallback(FacebookAuthAction action) {
      this.action = action;
   }

   @Override
   public final void onComplete(boolean success, Map<String, String> info, String msg) {
      if (success) {
         AccountManager.instance.loginWithThirdParty(true, info, this.action.callback);
      } else {
         this.action.callback.onResult(Boolean.FALSE, msg);
      }
   }
}
