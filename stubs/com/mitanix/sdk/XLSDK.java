// Stand-in for the host aggregator framework's XLSDK (com.mitanix.sdk), which is not served anywhere.
package com.mitanix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's side of the channel adapter: it keeps the game activity, drives the registered
 * activity callback from that activity's lifecycle, and keeps every result the channel sends back.
 */
public class XLSDK {
    private static final String TAG = "XLSDK";
    private static XLSDK instance;

    /**
     * One call the channel made back into the host. method is "onResult", "onResultForOnInitSuccess"
     * or "onResultForOnInitFail"; the two init calls have no code (-1) and no Bundle.
     */
    public static final class Result {
        public final String method;
        public final int code;
        public final String msg;
        public final Bundle data;

        Result(String method, int code, String msg, Bundle data) {
            this.method = method;
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        @Override
        public String toString() {
            return method + "(code=" + code + ", msg=" + msg + ", data=" + data + ")";
        }
    }

    /** Every result received, in order. */
    public final List<Result> results = Collections.synchronizedList(new ArrayList<>());

    private Activity activity;
    private ActivityCallbackAdapter activityCallback;

    public static synchronized XLSDK getInstance() {
        if (instance == null) {
            instance = new XLSDK();
        }
        return instance;
    }

    private void keep(Result result) {
        results.add(result);
        Log.d(TAG, "received " + result);
    }

    public void onResult(int code, String msg) {
        keep(new Result("onResult", code, msg, null));
    }

    public void onResult(int code, String msg, Bundle data) {
        keep(new Result("onResult", code, msg, data));
    }

    public void onResultForOnInitSuccess(String msg) {
        keep(new Result("onResultForOnInitSuccess", -1, msg, null));
    }

    public void onResultForOnInitFail(String msg) {
        keep(new Result("onResultForOnInitFail", -1, msg, null));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /** Called by the host from its game activity's onCreate; the activity becomes the host activity. */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (activityCallback != null) {
            activityCallback.onCreate(activity, savedInstanceState);
        }
    }

    /** Called by the host from its game activity's onResume. */
    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }
}
