/*
 * Module callback that receives the Facebook LoginModule and runs its login on the current
 * activity, without the host-type check used in AccountManager. FacebookAuthCallback then sends
 * the outcome back to the stored ResultCallback.
 */
package com.raltara.andsdk.ui;

import android.app.Activity;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.module.callback.LoginModule;
import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.ResultCallback;

public final class FacebookAuthAction implements Callback {
   public final ResultCallback callback;

   public FacebookAuthAction(ResultCallback res) {
      this.callback = res;
   }

   @Override
   public final void accept(Object param) {
      LoginModule module = (LoginModule)param;
      Activity currentActivity = AppContextHolder.getCurrentActivity();
      module.login(currentActivity, new FacebookAuthCallback(this));
   }
}
