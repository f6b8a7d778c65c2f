/*
 * Posts a local notification when a scheduled alarm broadcast arrives, taking the title, text and
 * id from the intent's extras. On Android 8.0 and later the "local" channel is created on every
 * delivery before the notification is posted, because a notification without a channel is not
 * shown there; creating a channel that already exists does no harm.
 */
package com.miletra.snxxz;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.shandangceshi.snxxz.R;

/**
 * 本地通知的闹钟到点后，由这里发出通知
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager _manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder _builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            _manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "本地通知", NotificationManager.IMPORTANCE_DEFAULT));
            _builder.setChannelId(CHANNEL_ID);
        }
        _builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        // An intent without an "id" extra posts under id 0, so such notifications replace one
        // another.
        _manager.notify(intent.getIntExtra("id", 0), _builder.build());
    }
}
