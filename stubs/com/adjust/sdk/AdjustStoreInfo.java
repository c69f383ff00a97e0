// Stand-in for the Adjust attribution SDK's AdjustStoreInfo (com.adjust.sdk, 5.4+ API): the store the app comes from.
package com.adjust.sdk;

public class AdjustStoreInfo {
    public final String storeName;
    public String storeAppId;

    public AdjustStoreInfo(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreAppId(String storeAppId) {
        this.storeAppId = storeAppId;
    }

    @Override
    public String toString() {
        return "AdjustStoreInfo{storeName=" + storeName + ", storeAppId=" + storeAppId + "}";
    }
}
