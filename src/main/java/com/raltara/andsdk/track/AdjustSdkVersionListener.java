/*
 * Receives the Adjust SDK version string through its read callback and only writes it to the SDK
 * log.
 */
package com.raltara.andsdk.track;

import com.adjust.sdk.OnSdkVersionReadListener;
import com.raltara.andsdk.utils.SdkUtils;

public final class AdjustSdkVersionListener implements OnSdkVersionReadListener{
    @Override
    public final void onSdkVersionRead(String adjustSdkVersion){
        SdkUtils.logFormatted("Adjust sdk version: %s", adjustSdkVersion);
    }
}
