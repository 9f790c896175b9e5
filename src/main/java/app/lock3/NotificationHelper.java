/*
 * Static one-call helpers around the platform notification, receiver and shortcut APIs. They build
 * notification channels and set their vibration, lights, badge and description. They also delete
 * several fixed channel ids, build message notifications, register three receivers with the same
 * flags value and request a pinned shortcut. The class is abstract and holds no state. A channel
 * built here is only an object until it is passed to NotificationManager.
 */
package app.lock3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.pelsavio.optimizer.batterystatus.business.BatteryInfoManager;
import com.pelsavio.tmmssuite.antitheft.receiver.AndroidUserSwitchReceiver;


public abstract class NotificationHelper {
    public static void disableVibration(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(false);
    }

    public static void deleteDefaultChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("TMMS_NOTIFICATION_CHANNEL");
    }

    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static void setRemoteAssistantDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("Channel for Landedor Remote Assistant Notification");
    }

    /**
     * Uses the same channel id as createMessageChannel. On platforms with channels, notifications
     * posted to an id that was never registered are not shown.
     */
    public static Notification.Builder createMessageBuilder(Context context) {
        return new Notification.Builder(context, "notification_landedor_message@v2");
    }

    public static NotificationChannel getOngoingChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("TMMS_ONGOING_NOTIFICATION_CHANNEL");
    }

    public static NotificationChannel createMessageChannel(String str) {
        // Importance 4 is higher than the 2 given to the remote-assistant channel, so these
        // messages are more intrusive.
        return new NotificationChannel("notification_landedor_message@v2", str, 4);
    }

    public static NotificationChannel createChannel(String str, String str2) {
        return new NotificationChannel(str, str2, 4);
    }

    public static void disableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(false);
    }

    public static void deleteHubChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("TMMS_HUB_NOTIFICATION_CHANNEL");
    }

    public static void registerBatteryReceiver(Context context, BatteryInfoManager.BatteryChangeReceiver receiver, IntentFilter intentFilter) {
        // The third argument is the receiver flags value 2, which all three register helpers
        // share.
        context.registerReceiver(receiver, intentFilter, 2);
    }

    public static void registerUserSwitchReceiver(Context context, AndroidUserSwitchReceiver receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 2);
    }

    public static void registerHomeKeyWatcher(Context context, HomeKeyWatcher receiver, IntentFilter intentFilter) {
        context.registerReceiver(receiver, intentFilter, 2);
    }

    public static void requestPinShortcut(ShortcutManager shortcutManager, ShortcutInfo shortcutInfo) {
        // A null result sender means the caller gets no callback when the user accepts the pin.
        shortcutManager.requestPinShortcut(shortcutInfo, null);
    }

    public static NotificationChannel createRemoteAssistantChannel(String str) {
        return new NotificationChannel("notification_landedor_remote_assistant@v2", str, 2);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void deleteFcmChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("TMMS_FCM_MESSAGING_CHANNEL");
    }

    public static void setRedLight(NotificationChannel notificationChannel) {
        // -65536 is 0xFFFF0000 as an ARGB int: full alpha and full red, with no green or blue.
        notificationChannel.setLightColor(-65536);
    }

    public static void deleteInAppUpdateChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("TMMS_IN_APP_UPDATE_NOTIFICATION_CHANNEL");
    }
}
