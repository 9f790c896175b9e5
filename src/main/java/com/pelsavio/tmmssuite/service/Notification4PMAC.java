/*
 * Posts and clears one status-bar notification under the fixed id PMAC_NOTIFICATION_ID, carrying a
 * message and a URL from the server. setNoGoogleAccountNotification puts the URL into a
 * TrackedLauncher intent and wraps it in a PendingIntent. It then builds and posts the
 * notification and hands the same id, title, content and intent to NotificationDispatcher.
 * clearNotification cancels that id, so callers can clear before they repost.
 */
package com.pelsavio.tmmssuite.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.config.AppUtils;
import app.misc2.NotificationHelper;
import app.notice.manager.NotificationDispatcher;
import app.notice.model.ReminderType;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

public class Notification4PMAC {
    public static final String TAG = ServiceConfig.makeLogTag(Notification4PMAC.class);

    /**
     * Serves as the notification id, the PendingIntent request code and the dispatcher id. It is
     * not final, so assigning it elsewhere moves all three together.
     */
    public static int PMAC_NOTIFICATION_ID = 1014;
    /**
     * Extra key under which the URL reaches TrackedLauncher.
     */
    public static final String NOTIFICATION_URL = "notification_url";

    public static void clearNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(PMAC_NOTIFICATION_ID);
    }

    public static void setNoGoogleAccountNotification(Context context, String messages, String url) {
        Intent launcherIntent = new Intent(context.getApplicationContext(), TrackedLauncher.class);
        launcherIntent.putExtra(NOTIFICATION_URL, url);
        launcherIntent.putExtra("Trigger", 39);
        PendingIntent pendingIntent;
        int flags;
        String appTitle = context.getResources().getResourceEntryName(R.string.notification_ongoing);
        String appContent = messages;
        // The intent is tagged before it is wrapped, so the PendingIntent carries whatever
        // tagIntent adds.
        NotificationHelper.tagIntent(PMAC_NOTIFICATION_ID, appTitle, appContent, launcherIntent);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code, so a repost carries the new URL. FLAG_IMMUTABLE is only added from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        pendingIntent = PendingIntent.getActivity(context, PMAC_NOTIFICATION_ID, launcherIntent, flags);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE");

        builder.setTicker(messages);
        AppUtils.configureBuilder(1, builder, context);
        AppUtils.setBuilderContent(builder, context.getString(R.string.notification_ongoing), messages, pendingIntent);
        NotificationHelper.tagBuilder(PMAC_NOTIFICATION_ID, appTitle, appContent, builder);

        Notification notification = builder.build();
        // This assignment overwrites any flags the builder set, leaving only auto-cancel, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(PMAC_NOTIFICATION_ID, notification);

        NotificationDispatcher.instance.postConcatNotification(PMAC_NOTIFICATION_ID, -1, appTitle, appContent, false, true, false, false, "", "", launcherIntent, true, ReminderType.RECOMMEND);
    }

}
