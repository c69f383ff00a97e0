package com.raltara.andsdk.track;

import com.raltara.andsdk.utils.CacheManager;

/**
 * The install referrer sent with every request; it starts from the cached "install_referrer".
 */
public abstract class ReferrerHolder {
    public static volatile String referrer;

    static {
        String cached = CacheManager.getInstance().getString("install_referrer", "");
        referrer = cached.isEmpty() ? null : cached;
    }
}
