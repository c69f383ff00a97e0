package com.raltara.andsdk.utils;

import com.raltara.andsdk.config.SdkConfig;
import com.raltara.andsdk.network.ResultCallback;
import com.raltara.andsdk.track.TrackManager;


/**
 * Reacts to each "online" report by tracking the event and then scheduling the next heartbeat: a
 * random delay within the configured bounds on success, and a fixed retry delay on failure.
 */
public final class HeartbeatCallback implements ResultCallback {
    public final Heartbeat heartbeat;

    public HeartbeatCallback(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public final void onResult(boolean isSuccess, Object resultObj, String message) {
        TrackManager trackManager = TrackManager.getInstance();
        final String eventName = "online";
        // Tracked on every result, whether the report succeeded or failed.
        trackManager.trackEvent(eventName, null);


        long nextDelay = 0L;
        SdkConfig sdkConfig;
        if (isSuccess) {
            sdkConfig = SdkConfig.getInstance();
            int min = sdkConfig.onlineMinSecond;
            int max = sdkConfig.onlineMaxSecond;
            // 动态延迟：在配置的最小与最大间隔之间随机
            nextDelay = min >= max ? min : min + RandomHolder.RANDOM.nextInt(max - min + 1);
        } else {
            // 失败重试延迟（固定）
            nextDelay = 120L;
        }
        heartbeat.scheduleHeartbeat(nextDelay);
    }
}
