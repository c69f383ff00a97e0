// Stand-in for the Adjust attribution SDK's AdjustAttribution (com.adjust.sdk): where an install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public final String trackerName;
    public final String network;
    public final String adid;

    AdjustAttribution(String trackerName, String network, String adid) {
        this.trackerName = trackerName;
        this.network = network;
        this.adid = adid;
    }

    @Override
    public String toString() {
        return "AdjustAttribution{trackerName=" + trackerName + ", network=" + network + ", adid=" + adid + "}";
    }
}
