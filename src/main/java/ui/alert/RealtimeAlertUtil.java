/*
 * Static helpers that surface realtime scan findings. startRealtimeAlert either opens the
 * full-screen alert activity with the finding in extras or falls back to a notification whose tap
 * opens ScanDetailActivity. The notification path posts one system notification and also passes
 * the same intent to NotificationDispatcher, with 52136 used for the request code, the
 * notification id and both tags. Other helpers read the shared scanning flag, broadcast a toast
 * request through a receiver registered on first use, launch the conflict dialog and add an event
 * to the event repository.
 */
package ui.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.AppContextHolder;
import app.DeviceUtils;
import app.config.AppUtils;
import app.config.AppPermissionUtils;
import app.misc2.NotificationHelper;
import app.notice.manager.NotificationDispatcher;
import app.notice.model.ReminderType;
import broadcast.BroadcastHelper;
import constants.Defaults;
import constants.ValueHolder;
import emoji.EmojiProviderResolver;
import history.ScanHistoryEntity;
import wellenia.ScanFlags;
import com.pelsavio.mpa.MpaUtils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanToastReceiver;

public abstract class RealtimeAlertUtil {

    public static final EmojiProviderResolver guard;

    static {
        int defaultsLevel = Defaults.DEFAULT_COUNT;
        int holderValue = ValueHolder.DEFAULT_COUNT;
        guard = new EmojiProviderResolver();
    }

    public static ScanToastReceiver toastReceiver;

    public static boolean isScanning() {
        guard.getClass();
        // Returns the current scanning flag held in ScanFlags.
        return ScanFlags.scanning.get();
    }

    /**
     * Registers the toast receiver on first use, then broadcasts the toast request.
     */
    public static void showToast(Context context, String appName) {
        if (toastReceiver == null) {
            toastReceiver = new ScanToastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelsavio.tmmssuite.antimalware.show_toast");
            BroadcastHelper.registerReceiver(context, toastReceiver, filter);
        }

        Intent intent = new Intent("com.pelsavio.tmmssuite.antimalware.show_toast");
        // The action string is sent both as the intent action and as an extra named action, with
        // the app name under appname.
        intent.putExtra("appname", appName);
        intent.putExtra("action", "com.pelsavio.tmmssuite.antimalware.show_toast");
        BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void showConflictDialog(Context context) {
        // A null context falls back to the application context. NEW_TASK is what lets a
        // non-activity context start the dialog.
        if (context == null) {
            context = AppContextHolder.context;
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The dialog is started by class name, and this helper always sends conflict type 2.
        intent.setClassName(context.getPackageName(), "com.pelsavio.tmmssuite.antimalware.scan.ConflictDialog");
        intent.putExtra("Au_Scan_Conflict_Type", 2);
        context.startActivity(intent);
    }

    /**
     * 恶意应用提示通知
     *
     * @param scanInfo      恶意应用扫描信息
     * @param newAddLeak    是否为新增敏感信息
     */
    public static void showMaliciousNotification(Context context, ScanHistoryEntity scanInfo, boolean newAddLeak) {
        boolean hasNewAddLeak = newAddLeak;
        Intent intent = new Intent(context, ScanDetailActivity.class);
        // With a null scanInfo the intent carries no extras, but the notification is still posted.
        if (scanInfo != null) {
            intent.putExtra("KEY_VIRUS_NAME", scanInfo.virusName);
            intent.putExtra("KEY_PACKAGE_NAME", scanInfo.packageName);
            intent.putExtra("KEY_APP_NAME", scanInfo.appName);
            intent.putExtra("KEY_FILE_PATH", scanInfo.filePath);
            intent.putExtra("KEY_TYPE", scanInfo.type);
            intent.putExtra("KEY_VIRUS_TYPE", AppUtils.getVirusType(scanInfo));
            intent.putExtra("KEY_LEAK_BITS", scanInfo.leakBits);
            intent.putExtra("KEY_BEHAVIOR_BITS", scanInfo.behaviorBits);
            intent.putExtra("KEY_FROM_REALTIME", true);
            // The new leak bits and level are attached only when the caller reports a new leak;
            // otherwise only the base fields are sent.
            if (hasNewAddLeak) {
                intent.putExtra("KEY_NEW_ADD_LEAK_BITS", scanInfo.newAddLeakBits);
                intent.putExtra("KEY_NEW_ADD_LEAK_LEVEL", scanInfo.newAddLeakLevel);
            }
        }
        // CLEAR_TOP means that an existing detail screen in the task has the activities above it
        // cleared instead of another one being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String appShowName = context.getString(R.string.premium_security_scanner);
        String content = context.getString(R.string.security_scan_malicious_notification_content);
        // Resource entry names of the title and content strings, unlike the translated texts, stay
        // the same in every language. They tag both the intent and the builder.
        String channelId = context.getResources().getResourceEntryName(R.string.premium_security_scanner);
        String content_popupNotify = context.getResources().getResourceEntryName(R.string.security_scan_malicious_notification_content);
        NotificationHelper.tagIntent(52136, channelId, content_popupNotify, intent);

        // FLAG_IMMUTABLE exists from API 23, and Android 12 and later require a mutability flag on
        // every PendingIntent, so it is added whenever it is available.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code matches the notification id. FLAG_UPDATE_CURRENT makes a repeat alert
        // replace the extras of the earlier pending intent rather than create a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 52136, intent, flag);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "TMMS_NOTIFICATION_CHANNEL_SHOW_BADGE");
        builder.setTicker(appShowName);
        AppUtils.configureNotification(3, builder, context);
        AppUtils.setNotificationContent(builder, appShowName, content, pendingIntent);
        NotificationHelper.tagBuilder(52136, channelId, content_popupNotify, builder);
        Notification notification = builder.build();
        // Assigning flags replaces whatever flags the builder set with auto-cancel alone, so the
        // notification is removed when tapped; the content intent is set again on the built
        // object.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(52136, notification);

        // The same id and intent also go to NotificationDispatcher as a detection reminder,
        // separate from the system notification posted above.
        NotificationDispatcher.instance
                .postSimpleNotification(52136, 2131231477, channelId, content_popupNotify, intent, 1, true, ReminderType.DETECTION);
    }

    /**
     * Fake app alert as a notification (no overlay permission): the same notification as for a
     * malicious app, opening the history entry's detail.
     */
    public static void showFakeAppNotification(Context context, ScanHistoryEntity scanInfo, boolean newAddLeak) {
        showMaliciousNotification(context, scanInfo, newAddLeak);
    }

    /**
     * Adds one event, stamped with the current time, to the event repository. A null context skips
     * it; the PUA keep handler passes the alert activity itself as the context.
     */
    public static void reportEvent(Context context) {
        if (context == null) {
            return;
        }
        MpaUtils.getEventRepositoryForQuery(context).addEvent(
                0,
                0,
                0,
                1,
                System.currentTimeMillis(),
                ""
        );
    }

    public static void startRealtimeAlert(
            Context context,
            String virusName,
            String appName,
            String pkgName,
            boolean isRansomware,
            boolean highPrivacyDefault,
            boolean highPrivacyUpdate,
            String historyId,
            ScanHistoryEntity scanInfo,
            int privacyLevel,
            String filePath
    ) {
        boolean hasPermissionDrawOverlays = AppPermissionUtils.canDrawOverlays(context);
        boolean isEnabledDictionary = DeviceUtils.isEnabled();
        // The notification replaces the overlay alert only when drawing over other apps is not
        // allowed and DeviceUtils.isEnabled() returns true. For example, with no overlay
        // permission and isEnabled false, the alert activity is still started.
        if (!hasPermissionDrawOverlays && isEnabledDictionary) {
            // Only scanInfo and the update flag reach the notification; the other arguments are
            // used by the activity path alone.
            showMaliciousNotification(context, scanInfo, highPrivacyUpdate);
        } else {
            // NEW_TASK lets a non-activity context start the alert, CLEAR_TOP reuses a running
            // one, and EXCLUDE_FROM_RECENTS keeps it out of the recent apps list.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setClassName(context.getPackageName(), "com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert");
            // The two privacy flags travel as HighPrivacy and HighPrivacyNewUpdate, and the
            // ransomware status travels as IsRansom.
            intent.putExtra("MalwareVirusName", virusName);
            intent.putExtra("MalwareHistoryId", historyId);
            intent.putExtra("MalwareAppName", appName);
            intent.putExtra("MalwarePackageName", pkgName);
            intent.putExtra("IsRansom", isRansomware);
            intent.putExtra("HighPrivacy", highPrivacyDefault);
            intent.putExtra("HighPrivacyNewUpdate", highPrivacyUpdate);
            intent.putExtra("PrivacyLevel", privacyLevel);
            intent.putExtra("FilePath", filePath);
            context.startActivity(intent);
        }
    }
}
