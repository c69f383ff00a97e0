// Stand-in for the host framework's ActivityCallbackAdapter (com.mitanix.sdk): lifecycle hooks XLSDK calls.
package com.mitanix.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ActivityCallbackAdapter {

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume() {
    }
}
