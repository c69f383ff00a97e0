// Stand-in for the host framework's IAnalytics (com.mitanix.sdk): the analytics module a channel overrides.
package com.mitanix.sdk;

import android.app.Activity;

public class IAnalytics {
    protected Activity activity;
    protected boolean isInitState;

    public IAnalytics(Activity activity) {
        this.activity = activity;
    }

    public void start() {
    }

    public String getSdkAppId() {
        return null;
    }

    public boolean getInitState() {
        return isInitState;
    }

    public void gameEvent(String jsonData) {
    }
}
