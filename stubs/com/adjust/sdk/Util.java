// Stand-in for the Adjust attribution SDK's Util (com.adjust.sdk): recognises its uninstall-detection push.
package com.adjust.sdk;

import java.util.Map;

public final class Util {
    private Util() {
    }

    /** True when a push data payload is the silent push this SDK sends to detect uninstalls. */
    public static boolean isAdjustUninstallDetectionPayload(Map<String, String> payload) {
        return payload != null && "uninstall detection".equals(payload.get("adjust_purpose"));
    }
}
