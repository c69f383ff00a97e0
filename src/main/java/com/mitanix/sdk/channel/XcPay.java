/*
 * Adapts the channel SDK to the IPay interface. Both product queries and purchases go through the
 * XcSDK singleton to XcInstance, which reports the results to XLSDK.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;
import com.mitanix.tools.log.XlcwLog;

import java.util.ArrayList;

public class XcPay extends IPay {

    public XcPay(Activity activity) {
        super(activity);
    }

    @Override
    public void queryProducts(ArrayList<String> productIdList) {
        XlcwLog.privateD(XcSDK.TAG, "queryProducts >> productIdList:" + productIdList);
        // XcInstance ignores the list and reports an empty product string.
        XcSDK.getInstance().getProductInfo(productIdList);
    }

    @Override
    public void pay(PayParams params) {
        XlcwLog.privateD(XcSDK.TAG, "pay >> ");
        XcSDK.getInstance().pay(params);
    }
}
