/*
 * Empty result callback: success, data and message are all dropped without logging.
 */
package com.raltara.andsdk.track;

import com.raltara.andsdk.network.ResultCallback;


public final class IgnoredCallback implements ResultCallback {
    @Override
    public final void onResult(boolean success, Object data, String message) {
    }
}
