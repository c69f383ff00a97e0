/*
 * Logs each attribution change that the Adjust SDK reports through SdkUtils.logFormatted and does
 * nothing else with it.
 */
package com.raltara.andsdk.track;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.raltara.andsdk.utils.SdkUtils;

public final class AttributionListener implements OnAttributionChangedListener {
    @Override
    public final void onAttributionChanged(AdjustAttribution attribution) {
        SdkUtils.logFormatted("Adjust attribution: %s", attribution);
    }
}
