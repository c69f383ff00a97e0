// Stand-in for the Adjust attribution SDK's AdjustConfig (com.adjust.sdk): holds what the app configures.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    public final Context context;
    public final String appToken;
    public final String environment;
    public LogLevel logLevel;
    public String externalDeviceId;
    public AdjustStoreInfo storeInfo;
    public OnAttributionChangedListener onAttributionChangedListener;
    public boolean costDataInAttribution;
    public boolean sendingInBackground;
    public boolean preinstallTracking;
    public String fbAppId;

    /**
     * The Adjust SDK checks the app token and environment and will not start with an invalid
     * config, but this stub keeps whatever it is given.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setExternalDeviceId(String externalDeviceId) {
        this.externalDeviceId = externalDeviceId;
    }

    public void setStoreInfo(AdjustStoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public void enableCostDataInAttribution() {
        costDataInAttribution = true;
    }

    public void enableSendingInBackground() {
        sendingInBackground = true;
    }

    public void enablePreinstallTracking() {
        preinstallTracking = true;
    }

    public void setFbAppId(String fbAppId) {
        this.fbAppId = fbAppId;
    }

    @Override
    public String toString() {
        return "AdjustConfig{appToken=" + appToken + ", environment=" + environment + ", logLevel=" + logLevel
                + ", externalDeviceId=" + externalDeviceId + ", storeInfo=" + storeInfo
                + ", costDataInAttribution=" + costDataInAttribution + ", sendingInBackground=" + sendingInBackground
                + ", preinstallTracking=" + preinstallTracking + ", fbAppId=" + fbAppId + "}";
    }
}
