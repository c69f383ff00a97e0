/*
 * Handles Firebase Cloud Messaging callbacks by showing incoming messages as notifications and
 * reporting new push tokens. onMessageReceived takes the title, body and image from the
 * notification part and falls back to data keys of the same names. It logs custom actions and
 * posts a high-priority notification that opens the current Activity, or the launch Activity, with
 * the data payload as extras. onNewToken stores the token on TrackManager, uploads it when it
 * differs from the cached value and no upload is pending, and passes it to Adjust.
 */
package com.raltara.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.NetworkUtils;
import com.raltara.andsdk.track.FirebaseTokenCallback;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.CacheManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RaltaraFCMessagingService extends FirebaseMessagingService {

    /**
     * Every notification uses this channel id; on API 26 and above the channel is created under it
     * before posting.
     */
    private static final String RALTARA_CHANNEL_ID = "raltara_fcm_channel";

    /**
     * 收到Firebase推送消息时调用
     *
     * @param remoteMessage 消息内容
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("RaltaraFCMessaging", "From: " + remoteMessage.getFrom());

        String title = null;
        String body = null;
        String imageUrl = null;
        // Notification fields take priority; data values fill only the fields still null
        // afterwards.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getImageUrl() != null) {
                imageUrl = remoteMessage.getNotification().getImageUrl().toString();
            }
            Log.d("RaltaraFCMessaging", "Notification Message - Title: " + title + ", Body: " + body);
        }

        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            Log.d("RaltaraFCMessaging", "Message data payload: " + data);

            if (title == null && data.containsKey("title")) {
                title = data.get("title");
            }
            if (body == null && data.containsKey("body")) {
                body = data.get("body");
            }
            if (imageUrl == null && data.containsKey("image")) {
                String image = data.get("image");
            }

            // Custom actions are only logged here; OPEN_URL and CUSTOM_EVENT read url and
            // event_name from the same payload.
            String action = data.get("action");
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "OPEN_URL":
                        String url = data.get("url");
                        if (!TextUtils.isEmpty(url)) {
                            Log.d("RaltaraFCMessaging", "Custom action: Open URL " + url);
                        }
                        break;

                    case "CUSTOM_EVENT":
                        String eventName = data.get("event_name");
                        if (!TextUtils.isEmpty(eventName)) {
                            Log.d("RaltaraFCMessaging", "Custom event: " + eventName);
                        }
                        break;

                    default:
                        Log.d("RaltaraFCMessaging", "Unknown custom action: " + action);
                }
            }
        }

        // A notification is posted only when the title or body is non-empty, so messages with
        // neither show nothing.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body)) {
            Context context = getApplicationContext();
            Intent intent = new Intent();

            // With a running Activity the intent targets its class, so a tap returns to it;
            // otherwise the package's launch intent is used, and if there is none the intent keeps
            // no target.
            if (AppContextHolder.getCurrentActivity() != null) {
                intent = new Intent(this, AppContextHolder.getCurrentActivity().getClass());
            } else {
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        intent = launchIntent;
                    }
                } catch (Exception e) {
                    Log.e("RaltaraFCMessaging", "Failed to get launch intent", e);
                }
            }

            // CLEAR_TOP brings an existing instance of the target Activity forward by removing the
            // Activities above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Each data entry is copied as a string extra, along with from_notification=true, so
            // the opened Activity can read the payload.
            if (!data.isEmpty()) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                intent.putExtras(bundle);
            }
            intent.putExtra("from_notification", true);

            // A random request code keeps each PendingIntent distinct, so an earlier
            // notification's extras are not reused; FLAG_IMMUTABLE is required when targeting API
            // 31+, and FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Fall back to a system icon when the app icon is missing or cannot be read
            int icon;
            try {
                icon = getApplicationContext().getApplicationInfo().icon;
                if (icon == 0) {
                    icon = android.R.drawable.ic_dialog_info;
                }
            } catch (Exception e) {
                Log.e("RaltaraFCMessaging", "Failed to get app icon", e);
                icon = android.R.drawable.ic_dialog_info;
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, RALTARA_CHANNEL_ID).setSmallIcon(icon).setContentTitle(title).setContentText(body).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH);

            // Bodies longer than 40 characters get BigTextStyle, so the full text shows when the
            // notification is expanded.
            if (body != null && body.length() > 40) {
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not duplicate it, so doing this for
            // every message keeps the channel present before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                NotificationChannel channel = new NotificationChannel(RALTARA_CHANNEL_ID, "Game Notifications", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Notifications from the game");
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }

            if (notificationManager != null) {
                // A random non-negative id keeps notifications separate; posting with an id
                // already in use would replace that notification instead.
                int notificationId = new Random().nextInt(Integer.MAX_VALUE);
                notificationManager.notify(notificationId, notificationBuilder.build());
            }
        }
        FcmSingleton.getInstance().getClass();
        Util.isAdjustUninstallDetectionPayload(data);
    }

    /**
     * 收到Firebase token发生变化时调用
     *
     * @param token token
     */
    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        FcmSingleton.getInstance().getClass();
        TrackManager trackManager = TrackManager.getInstance();
        // The token is stored on TrackManager before the upload check, so it is kept even when no
        // upload happens.
        trackManager.pushToken = token;
        Context context = AppContextHolder.getAppContext();
        // Upload the token only when it differs from the cached one and no upload is running
        if (trackManager.pushToken != null && !TrackManager.pushTokenPending && trackManager.sdkEnabled) {
            String cachedToken = CacheManager.getInstance().getString("firebasePushToken", null);
            // Example: a cached "abc" and a new "abc" skip the request, while a null cache or any
            // other token sends it.
            if (cachedToken == null || !cachedToken.equals(trackManager.pushToken)) {
                // The pending flag is set before the request, so a token arriving in the meantime
                // does not start a second upload; FirebaseTokenCallback receives the TrackManager
                // to handle the upload's outcome.
                TrackManager.pushTokenPending = true;
                HashMap params = new HashMap<>();
                params.put("firebasePushToken", trackManager.pushToken);
                NetworkUtils.request(context, "firebasePushToken", params, new FirebaseTokenCallback(trackManager));
            }
        }
        //Adjust
        Adjust.setPushToken(token, AppContextHolder.getAppContext());
    }
}
