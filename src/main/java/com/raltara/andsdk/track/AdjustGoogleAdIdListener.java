/*
 * Receives the Google advertising id that Adjust reads and only logs it; nothing here stores the
 * value.
 */
package com.raltara.andsdk.track;

import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.raltara.andsdk.utils.SdkUtils;

public final class AdjustGoogleAdIdListener implements OnGoogleAdIdReadListener {
    @Override
    public final void onGoogleAdIdRead(String googleAdId){
        SdkUtils.logFormatted("Adjust Google Id: %s", googleAdId);
    }
}
