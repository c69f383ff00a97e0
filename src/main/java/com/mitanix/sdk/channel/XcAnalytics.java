/*
 * Adapts the channel SDK to the IAnalytics interface: only gameEvent does work, passing the JSON
 * to XcInstance.gameEvent through the XcSDK singleton, while getInitState reports the inherited
 * isInitState flag.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IAnalytics;

public class XcAnalytics extends IAnalytics {

    public XcAnalytics(Activity activity) {
        super(activity);
    }


    @Override
    public void start() {

    }

    @Override
    public String getSdkAppId() {
        // No app id is exposed for this channel, so callers get null.
        return null;
    }

    @Override
    public boolean getInitState() {
        return isInitState;
    }

    @Override
    public void gameEvent(String jsonData) {
        //vn jsonData  data 上报
        XcSDK.getInstance().gameEvent(jsonData);
    }
}
