/*
 * Instances hold two immutable ints, and the static helpers share no instance state. The
 * device-admin helpers all use one component built from the application context: i tests it, h
 * publishes it with the policy manager, and m removes it only after i confirms it is active. e and
 * k build activity intents, and l updates a volatile flag.
 */
package androidx.work;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.tmmssuite.consumer.hub.ui.HubMainEntry;
import com.pelsavio.tmmssuite.consumer.main.ui.IntroPricePopActivity;
import com.pelsavio.tmmssuite.featurelocker.receiver.TMMSDeviceAdminReceiver;

import app.AppContextHolder;
import app.Utils;
import app.notify.SecurityUtil;
import deviceadmin.DeviceAdminManager;
import worker.ScanWorkerFactory;

/**
 * Small objects told apart by their case number {@link #a} (the scan worker factory and the
 * update policy are case 0/1, the workers' companions 18-20, the settings task queue 28, the chat
 * work handler 9), and shared helpers: the device administrator (uninstall protection), the hub
 * notification intents, the intro price popup and the chat's new-message flag.
 */
public final class t_2 implements ScanWorkerFactory {

    /** The case number. */
    public final int a;
    /** Second constructor value (0 where given). */
    public final int b;

    /** Whether the chat support has a message not read yet. */
    public static volatile boolean chatHasNewMessage;

    public t_2(int a) {
        // The one-argument form always sets b to 0.
        this(a, 0);
    }

    public t_2(int a, int b) {
        this.a = a;
        this.b = b;
    }

    private static ComponentName admin(Context context) {
        // Using the application context gives the same component whatever kind of context the
        // caller holds.
        return new ComponentName(context.getApplicationContext(), TMMSDeviceAdminReceiver.class);
    }

    /** Whether the app is an active device administrator. */
    public static boolean i(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // If the policy service is unavailable, the result is false rather than an exception.
        return dpm != null && dpm.isAdminActive(admin(context));
    }

    /** Makes the device admin's policy manager and component known to those that use them. */
    public static void h(Context context, Object unused) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName component = admin(context);
        // Both holders, and SecurityUtil, get the same component object. dpm is stored as
        // returned, so it is null when the service is unavailable.
        DeviceAdminManager.devicePolicyManager = dpm;
        DeviceAdminManager.adminComponent = component;
        SecurityUtil.adminComponent = component;
    }

    /** Gives up the device administrator (so that the app can be uninstalled). */
    public static void m(Context context) {
        // Returning early makes m do nothing for an app that is not an admin. Past this check dpm
        // is known to be non-null, because i returned true.
        if (!i(context)) {
            return;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        try {
            dpm.removeActiveAdmin(admin(context));
        } catch (SecurityException e) {
            Utils.logWarningTagged("DeviceAdmin", "removeActiveAdmin failed: " + e);
        }
    }

    /**
     * The intent of a hub notification: the hub page, from "hub_install_noti" (1: products not
     * installed) or "hub_pad_noti" (2: protect another device).
     */
    public static Intent e(int kind) {
        Intent intent = new Intent(AppContextHolder.context, HubMainEntry.class);
        // NEW_TASK lets the intent start from the application context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every kind other than 1, not only 2, selects "hub_pad_noti".
        intent.putExtra("from", kind == 1 ? "hub_install_noti" : "hub_pad_noti");
        return intent;
    }

    /** Shows the intro price popup for the SKU, opened from "from". */
    public static void k(Activity activity, String from, String sku) {
        Intent intent = new Intent(activity, IntroPricePopActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("sku", sku);
        // The popup starts from the caller's activity and joins its task, so no task flag is set.
        activity.startActivity(intent);
    }

    /** Records whether the chat support has a message not read yet. */
    public static void l(boolean hasNew) {
        // volatile makes the new value visible to other threads without a lock; the log line is
        // written after the store.
        chatHasNewMessage = hasNew;
        Utils.logNoticeTagged("LandeDorUtil", "new chat message: " + hasNew);
    }
}
