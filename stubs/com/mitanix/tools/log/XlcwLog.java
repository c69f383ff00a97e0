// Stand-in for the host framework's logger XlcwLog (com.mitanix.tools.log): writes to android.util.Log.
package com.mitanix.tools.log;

import android.util.Log;

public class XlcwLog {

    public static void privateD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void protectedD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void protectedE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void markDebugTips(String tag, String msg) {
        Log.i(tag, msg);
    }
}
