/*
 * Keeps sending a repeating "online" report. scheduleHeartbeat queues sendHeartbeat on a
 * single-thread scheduler, sendHeartbeat reports the event, and HeartbeatCallback schedules the
 * next run from the result. Both methods do nothing while running is false, and nothing shown here
 * sets it to true.
 */
package com.raltara.andsdk.utils;

import android.content.Context;

import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Heartbeat {
    public ScheduledExecutorService scheduler;
  public static volatile Heartbeat instance;
   public boolean running = false;
    public static Heartbeat getInstance() {
        if(instance == null) {
             synchronized (Heartbeat.class) {
                   if(instance == null) {
                     instance = new Heartbeat();
                        }
                   }
            }
        return instance;
        }
  public final void sendHeartbeat() {
      if(!running) {
            return;
           }
     final Context appContext = AppContextHolder.getAppContext();
        NetworkUtils.reportCustomEvent(appContext, "online", null, new HeartbeatCallback(this));
     }
    public final void scheduleHeartbeat(long delaySeconds) {
     if(!running) return;
       // A missing or shut-down scheduler is replaced, so scheduling can resume after a shutdown.
       if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
           }
        // Delays are in seconds. Zero or a negative value becomes 120.
        long delay = delaySeconds > 0 ? delaySeconds : 120L;
      final ScheduledExecutorService executor = scheduler;
       if (executor == null || executor.isShutdown()) {
     return;
      }

        executor.schedule(this::sendHeartbeat, delay, TimeUnit.SECONDS);
    }
}
