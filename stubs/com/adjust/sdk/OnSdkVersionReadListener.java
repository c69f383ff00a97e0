// Stand-in for the Adjust attribution SDK's OnSdkVersionReadListener (com.adjust.sdk).
package com.adjust.sdk;

public interface OnSdkVersionReadListener {
    void onSdkVersionRead(String sdkVersion);
}
