/*
 * Builds and posts the app's notifications on one channel. Both public methods build through
 * builder and hand the result to post. post makes sure the channel exists, then shows the
 * notification under the caller's id, so a later post with the same id replaces the earlier one.
 */
package com.calrovel.live.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Posts the app's push notifications: a plain one, and one that opens an activity with a
 * Parcelable and a list of them as extras.
 */
public class NotificationUtil {
    private static final String CHANNEL_ID = "push";

    /**
     * The ticker is the caller's own; showActivityNotification reuses the body text as its ticker.
     */
    public static void showNotification(Context context, int id, String title, String text, String ticker) {
        post(context, id, builder(context, title, text, ticker));
    }

    /**
     * A tap opens cls with the extras modelKey -> model and listKey -> list, in a new task.
     */
    public static void showActivityNotification(Context context, int id, String title, String text, Class<?> cls,
                                                String modelKey, Parcelable model,
                                                String listKey, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(context, cls);
        Bundle extras = new Bundle();
        extras.putParcelable(modelKey, model);
        extras.putParcelableArrayList(listKey, list);
        intent.putExtras(extras);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP closes whatever sits
        // above an existing instance of it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using id as the request code keeps one pending intent per notification; UPDATE_CURRENT
        // swaps in the newest extras when an id repeats.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 on.
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = builder(context, title, text, text)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        post(context, id, builder);
    }

    private static NotificationCompat.Builder builder(Context context, String title, String text, String ticker) {
        // Falls back to a system icon when the app declares none (icon 0).
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
    }

    private static void post(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a channel must exist before posting; creating it again with the same id
            // keeps the existing one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, builder.build());
    }
}
