/*
 * Passes a network verification result straight to an AuthCallback; data must be null or a Map,
 * since the cast checks only the Map type and not its String entries.
 */
package com.raltara.googleiab;

import com.raltara.andsdk.module.callback.AuthCallback;
import com.raltara.andsdk.network.ResultCallback;

import java.util.Map;

public final class VerifyCallbackAdapter implements ResultCallback {
  public final AuthCallback callback;

  public VerifyCallbackAdapter(AuthCallback callback) {
    this.callback = callback;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void onResult(boolean success, Object data, String message) {
    Map<String, String> resultMap = (Map<String, String>) data;
    callback.onAuthComplete(success, resultMap, message);
  }
}
