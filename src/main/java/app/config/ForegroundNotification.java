/*
 * Builds the ongoing notifications of the app's services on channelId and moves a Service into or
 * out of the foreground. startForeground either stops the foreground or runs RetryForegroundTask
 * at once, and startWithRetry schedules a later attempt on the main thread. All members are
 * static, and nothing is kept between calls.
 */
package app.config;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedLauncher;

import app.Utils;

/**
 * The ongoing notification that keeps the protection services in the foreground. Tapping it opens
 * TrackedLauncher with trigger 7 (the scan screen while a scan runs, else the main screen). With
 * the status-bar icon turned off (useBadge false) it is posted at minimum priority.
 */
public final class ForegroundNotification {

    private static final String TAG = "ForegroundNotification";

    public static final String channelId = "TMMS_ONGOING_NOTIFICATION_CHANNEL";
    /**
     * Also the PendingIntent request code in build.
     */
    public static final int NOTIFICATION_ID = 30000;

    private ForegroundNotification() {
    }

    public static Notification build(Context context, boolean useBadge) {
        Intent intent = new Intent(context, TrackedLauncher.class);
        intent.putExtra("Trigger", 7);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Recent Android levels require a mutability flag; FLAG_UPDATE_CURRENT makes a
        // PendingIntent with the same request code take this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        AppUtils.configureNotification(1, builder, context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.foreground_notification_text));
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        // Set after configureNotification, so this priority replaces any it set; where
        // notification channels exist, the channel's importance governs instead.
        builder.setPriority(useBadge ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_MIN);
        return builder.build();
    }

    /** The notification of the scan service while it scans. */
    public static Notification createNotification(Context context, int progress, int scanned, int threats, int privacy) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        AppUtils.configureNotification(1, builder, context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.foreground_notification_scanning));
        builder.setOngoing(true);
        // Example: 40 fills the bar 40 of 100; a negative value such as -1 shows an indeterminate
        // bar instead.
        if (progress >= 0) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, true);
        }
        return builder.build();
    }

    /**
     * Puts the service in the foreground (retrying while notifications can't be posted) when
     * foreground is asked for, else takes it out. Returns whether the service is in the foreground.
     */
    public static boolean startForeground(Service service, String reason, boolean foreground) {
        // A null service returns false before anything is logged.
        if (service == null) {
            return false;
        }
        Utils.logSevereTagged(TAG, "startForeground, reason: " + reason + ", foreground: " + foreground);
        if (!foreground) {
            stopForeground(service, service.getApplicationContext());
            return false;
        }
        // Runs the first attempt at once on the caller's thread with retry count 0, passing
        // foreground, which is always true here, as the last argument.
        new RetryForegroundTask(0, service, service.getApplicationContext(), foreground).run();
        return true;
    }

    public static boolean startA11yForeground(Service service, String reason) {
        return startForeground(service, reason, true);
    }

    public static void stopForeground(Service service, Context context) {
        if (service != null) {
            // Passing true also removes the notification along with the foreground state.
            service.stopForeground(true);
        }
    }

    /** Tries again a second later. */
    public static void startWithRetry(int retry, Service service, Context context, boolean useBadge) {
        // The retry runs on the main thread whatever thread called; retry is passed on as given.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryForegroundTask(retry, service, context, useBadge), 1000L);
    }
}
