// Stand-in for the host framework's IPay (com.mitanix.sdk): the payment module a channel overrides.
package com.mitanix.sdk;

import android.app.Activity;

import java.util.ArrayList;

public class IPay {
    protected Activity activity;

    public IPay(Activity activity) {
        this.activity = activity;
    }

    public void queryProducts(ArrayList<String> productIdList) {
    }

    public void pay(PayParams params) {
    }
}
