// Stand-in for the Adjust attribution SDK's OnAdidReadListener (com.adjust.sdk).
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
