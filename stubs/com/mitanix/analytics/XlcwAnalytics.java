// Stand-in for the host framework's XlcwAnalytics (com.mitanix.analytics): keeps and logs the game events it gets.
package com.mitanix.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XlcwAnalytics {
    private static final String TAG = "XlcwAnalytics";
    private static XlcwAnalytics instance;

    /** Every event received, in order. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static synchronized XlcwAnalytics getInstance() {
        if (instance == null) {
            instance = new XlcwAnalytics();
        }
        return instance;
    }

    public void gameEvent(String jsonData) {
        events.add(jsonData);
        Log.d(TAG, "gameEvent " + jsonData);
    }
}
