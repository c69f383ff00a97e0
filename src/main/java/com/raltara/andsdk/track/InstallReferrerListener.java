/*
 * The referrer is stored in ReferrerHolder for the running process and in the cache, which
 * ReferrerHolder reads back when it is next loaded; the client connection is closed once setup has
 * finished, whatever its result.
 */
package com.raltara.andsdk.track;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.raltara.andsdk.utils.CacheManager;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * Reads the install referrer once the Play Store connection is up and caches it under
 * "install_referrer".
 */
public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient client;

    public InstallReferrerListener(InstallReferrerClient client) {
        this.client = client;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                // Reading can throw, for example a RemoteException; a failure is only logged and
                // leaves ReferrerHolder and the cache as they were.
                String referrer = client.getInstallReferrer().getInstallReferrer();
                ReferrerHolder.referrer = referrer;
                CacheManager.getInstance().putString("install_referrer", referrer);
            } catch (Exception e) {
                SdkUtils.logFormatted("Install referrer read failed: %s", e.getMessage());
            }
        } else {
            SdkUtils.logFormatted("Install referrer unavailable: %d", responseCode);
        }
        // Reached after success, an error code or a failed read alike, so the connection is
        // released in each case.
        client.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Only logs; nothing is retried here.
        SdkUtils.logFormatted("Install referrer service disconnected");
    }
}
