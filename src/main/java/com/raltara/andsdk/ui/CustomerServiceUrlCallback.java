/*
 * Network callback that casts the content to a URL string, opens it in an external browser through
 * openUrl on success, and otherwise logs the error under the RaltaraSDK tag.
 */
package com.raltara.andsdk.ui;

import android.util.Log;

import com.raltara.andsdk.network.ResultCallback;

public final class CustomerServiceUrlCallback implements ResultCallback {
   public CustomerServiceUrlCallback() {
   }

   @Override
   public final void onResult(boolean success, Object content, String errorMsg) {
      String url = (String)content;
      if (success) {
         AccountManager.openUrl(true, url);
      } else {
         Log.e("RaltaraSDK", "Failed to fetch customer service url: " + errorMsg);
      }
   }
}
