package com.raltara.andsdk.track;

import com.adjust.sdk.OnAdidReadListener;
import com.raltara.andsdk.utils.DeviceInfo;
import com.raltara.andsdk.utils.SdkUtils;

public final class AdjustAdidListener implements OnAdidReadListener{
    @Override
    public final void onAdidRead(String adjustId){
        SdkUtils.logFormatted("Adjust Id: %s", adjustId);
        // Stores the Adjust id in DeviceInfo.adjustAdid, replacing any earlier value.
        DeviceInfo.adjustAdid = adjustId;
    }
}
