/*
 * Background service that polls the notification endpoint on its own thread and posts at most one
 * system notification per message id. The first check runs right away. Later checks follow after
 * the delay stored under "await_send", one hour by default, counted from the end of the previous
 * check. The last shown id is stored in RingPreferences, so a repeated answer is ignored, even
 * across restarts. Tapping the notification opens MainActivity with the message's "extra" key set
 * to its "value".
 */
package com.cytetra.ringtones.popular_free.service;

import android.app.*;
import android.content.Intent;
import android.os.IBinder;

import com.cytetra.ringtones.popular_free.*;
import com.cytetra.ringtones.popular_free.preferences.RingPreferences;
import com.cytetra.ringtones.popular_free.request.*;

import org.json.JSONObject;

import java.util.concurrent.*;

public class NotificationService extends Service {
    private ScheduledExecutorService executor;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long awaitSend = RingPreferences.getInstance().getLong("await_send", TimeUnit.HOURS.toMillis(1));
        executor = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, runs never overlap. An exception escaping a run would cancel all
        // later runs, so checkMessage catches everything.
        executor.scheduleWithFixedDelay(this::checkMessage, 0, awaitSend, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    void checkMessage() {
        try {
            JSONObject message = new JSONObject(HttpRequest.sendGet(URLBuilder.getInstance().notification().url()));
            String id = message.getString("id");
            if (id.equals(RingPreferences.getInstance().getString("notification_last_id", null))) {
                return;
            }
            RingPreferences.getInstance().putValue("notification_last_id", id);
            Intent intent = new Intent(this, MainActivity.class).putExtra(message.getString("extra"), message.getString("value"));
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists keeps the existing channel and only
            // updates its name, so doing it for every message is harmless.
            manager.createNotificationChannel(new NotificationChannel("messages", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id.hashCode(), new Notification.Builder(this, "messages")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.getString("title"))
                    .setContentText(message.getString("text"))
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true).build());
        } catch (Exception e) {
            Utils.LOG(e, "Notification");
        }
    }
}
