package com.raltara.andsdk.iab;

import com.raltara.andsdk.utils.Callback;
import com.raltara.andsdk.utils.SdkUtils;

/**
 * Completion for a re-verification of one product. It only logs success; a false result is ignored
 * without notice.
 */
public final class ReVerifyCallback implements Callback {

    public final String productId;

    public ReVerifyCallback(String productId) {
        this.productId = productId;
    }

    @Override
    public void accept(Object obj) {
        // obj is expected to be a Boolean.
        Boolean result = (Boolean) obj;

        if (result) {
            SdkUtils.logFormatted("ReVerify transaction successfully :%s", productId);
        }
    }
}
