// Stand-in for the Adjust attribution SDK's OnGoogleAdIdReadListener (com.adjust.sdk).
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
