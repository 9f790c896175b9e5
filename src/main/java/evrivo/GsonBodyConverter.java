/*
 * Bundles several unrelated callbacks in one class whose behaviour depends on a kind number and
 * two untyped slots, primary and secondary. One method builds permission items from id arrays held
 * in the slots, another reacts to report-period menu clicks using an activity and a dismissable
 * holder stored there, and the Gson and Tasks callbacks throw or run whatever primary holds. Each
 * method casts the slots to the type it needs, so an instance works only in the role its
 * constructor arguments fit. A lazily created shared instance of kind 0 is also offered.
 */
package evrivo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar.OnMenuItemClickListener;
import androidx.lifecycle.MutableLiveData;
import androidx.work.EnqueuedOperation;
import androidx.work.OperationFailed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pelsavio.appreport.activity.ReportMainActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;


import app.AppContextHolder;
import app.callback.ExceptionWithResultCallback;
import app.collections.ListBuildersKt;
import app.billing.events.BillingEventHandler;
import app.hub.flags.HubPrefs;
import app.permission.GroupStatus;
import kotlin.jvm.functions.Function1;
import app.permission.PermissionCheckLambda;
import app.permission.PermissionDialog;
import app.permission.PermissionsItem;
import app.permission.PermissionsItemConfig;
import app.permission.MitaRixAction;

import approvedlist.StateHolder;


import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;


public final class GsonBodyConverter implements EnqueuedOperation, Continuation, ObjectConstructor,
        OnMenuItemClickListener {

    /**
     * Volatile so the double-checked getInstance never hands out a reference before the
     * constructor has finished.
     */
    public static volatile GsonBodyConverter instance;

    /**
     * Fixed at construction; in the shown code only the one-argument constructor reads it, to
     * choose what the slots start with.
     */
    public final int kind;
    /**
     * Cast on use: String[] in getPermissionItems, StateHolder in onMenuItemClick, String in
     * construct, Callable in then.
     */
    public Object primary;
    /**
     * Cast on use: String[] in getPermissionItems and ReportMainActivity in onMenuItemClick.
     */
    public Object secondary;

    /**
     * Kind 13 fills primary with ten permission ids including the call-block ones, and secondary
     * with seven that drop caller id, contacts, phone and call logs but add psi_fraud_buster_dcn.
     * Kinds 8 and 14 leave both slots null; every other kind gets two empty HashSets.
     */
    public GsonBodyConverter(int kind) {
        this.kind = kind;
        if (kind == 8) {
        } else if (kind == 13) {
            primary = new String[]{"psi_default_caller_id", "psi_contacts", "psi_phone", "psi_call_logs",
                    "psi_sms", "psi_notification_access", "psi_accessibility", "psi_alert_window",
                    "psi_usage_access", "psi_run_in_background"};
            secondary = new String[]{"psi_accessibility", "psi_alert_window", "psi_usage_access",
                    "psi_notification_access", "psi_run_in_background", "psi_sms", "psi_fraud_buster_dcn"};
        } else if (kind != 14) {
            primary = new HashSet();
            secondary = new HashSet();
        }
    }

    public GsonBodyConverter(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Argument order is swapped against the fields: the first argument lands in secondary, the
     * second in primary. Example: (activity, holder, k) gives secondary the activity and primary
     * the holder, the layout onMenuItemClick expects.
     */
    public GsonBodyConverter(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.secondary = primary;
        this.primary = secondary;
    }



    /**
     * Builds one PermissionsItem per recognised id, in array order, each carrying a single config
     * whose target status is GRANTED and an item status of NONE. The array comes from primary when
     * HubPrefs reports call blocking included, else from secondary, so both slots must hold String
     * arrays as kind 13 sets them. Titles and descriptions are null when no application context is
     * held, rather than failing.
     */
    public ArrayList getPermissionItems(boolean callBlockEnabled) {
        ArrayList items = new ArrayList();
        Context context = AppContextHolder.context;
        // With the flag false only three ids produce items, run in background, usage access and
        // alert window; every other id, including all call-block ids in primary, is skipped.
        if (!callBlockEnabled) {
            String[] ids = (String[]) (HubPrefs.isIncludingCallblock() ? primary : secondary);
            int count = ids.length;
            for (int i = 0; i < count; i++) {
                String id = ids[i];
                // The hash only narrows the choice; each branch also compares the id with equals,
                // so only that exact string adds an item.
                int hash = id.hashCode();
                if (hash != -625264372) {
                    if (hash != 447788699) {
                        if (hash == 1645336731 && id.equals("psi_run_in_background")) {
                            String title = context == null ? null : context.getString(R.string.things_to_fix_ignore_battery_title);
                            String desc = context == null ? null : context.getString(R.string.mob_permission_desc_run_in_bg);
                            // The check and action match the psi_run_in_background case in the
                            // switch below, so an item built here equals the one built there.
                            PermissionCheckLambda check = PermissionCheckLambda.Companion.getLocationOrVpnPermitted();
                            MitaRixAction action = MitaRixAction.REQUEST_BATTERY_OPTIMIZATION_A;
                            items.add(new PermissionsItem("psi_run_in_background", title, desc,
                                    ListBuildersKt.listOfSingle(
                                            new PermissionsItemConfig("p_run_in_background", check, action, null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                        }
                    } else if (id.equals("psi_usage_access")) {
                        String title = context == null ? null : context.getString(R.string.mob_permission_title_usage_access);
                        String desc = context == null ? null : context.getString(R.string.mob_permission_desc_usage_access);
                        PermissionCheckLambda check = PermissionCheckLambda.Companion.getNotificationPermissionCheck();
                        MitaRixAction action = MitaRixAction.OPEN_FRAUD_BUSTER_C;
                        items.add(new PermissionsItem("psi_usage_access", title, desc,
                                ListBuildersKt.listOfSingle(
                                        new PermissionsItemConfig("p_usage_access", check, action, null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    }
                } else if (id.equals("psi_alert_window")) {
                    String title = context == null ? null : context.getString(R.string.permission_description_all_window);
                    String desc = context == null ? null : context.getString(R.string.mob_permission_desc_alert_window);
                    Function1 handler = (Function1) BillingEventHandler.PERMISSION_ALERT_WINDOW.INSTANCE;
                    MitaRixAction action = MitaRixAction.OPEN_OVERLAY_PERMISSION;
                    items.add(new PermissionsItem("psi_alert_window", title, desc,
                            ListBuildersKt.listOfSingle(
                                    new PermissionsItemConfig("p_alert_window", handler, action, null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                }
            }
            return items;
        }

        // With the flag true every id in the switch yields an item, so the kind 13 arrays give ten
        // items from primary or seven from secondary; ids not in the switch are skipped.
        String[] ids = (String[]) (HubPrefs.isIncludingCallblock() ? primary : secondary);
        int count = ids.length;
        for (int i = 0; i < count; i++) {
            String id = ids[i];
            String title;
            String desc;
            switch (id) {
                case "psi_usage_access":
                    items.add(new PermissionsItem("psi_usage_access",
                            context == null ? null : context.getString(R.string.mob_permission_title_usage_access),
                            context == null ? null : context.getString(R.string.mob_permission_desc_usage_access),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_usage_access",
                                    PermissionCheckLambda.Companion.getNotificationPermissionCheck(),
                                    MitaRixAction.OPEN_FRAUD_BUSTER_C,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_fraud_buster_dcn":
                    items.add(new PermissionsItem("psi_fraud_buster_dcn",
                            context == null ? null : context.getString(R.string.mob_permission_title_fraud_dcn),
                            context == null ? null : context.getString(R.string.mob_permission_desc_fraud_dcn),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_fraud_buster_dcn",
                                    (Function1) BillingEventHandler.DCN_ACCEPTED.INSTANCE,
                                    MitaRixAction.OPEN_FRAUD_BUSTER_A,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_phone":
                    items.add(new PermissionsItem("psi_phone",
                            context == null ? null : context.getString(R.string.callblock_phone_permission_title),
                            context == null ? null : context.getString(R.string.callblock_phone_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_phone",
                                    PermissionCheckLambda.Companion.getCallPhonePermitted(),
                                    MitaRixAction.REQUEST_CALL_PERMISSIONS,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_call_logs":
                    items.add(new PermissionsItem("psi_call_logs",
                            context == null ? null : context.getString(R.string.callblock_call_log_permission_title),
                            context == null ? null : context.getString(R.string.callblock_call_log_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_call_log",
                                    (Function1) BillingEventHandler.PERMISSION_CALL_LOG.INSTANCE,
                                    MitaRixAction.REQUEST_CALL_LOG,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_contacts":
                    items.add(new PermissionsItem("psi_contacts",
                            context == null ? null : context.getString(R.string.callblock_contact_permission_title),
                            context == null ? null : context.getString(R.string.callblock_contact_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_contacts",
                                    (Function1) BillingEventHandler.PERMISSION_CONTACTS.INSTANCE,
                                    MitaRixAction.REQUEST_CONTACTS,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_notification_access":
                    // The description is chosen by a fresh read of the call-block flag: the
                    // call-block notification text when it is on, the general one when it is off.
                    title = context == null ? null : context.getString(R.string.permission_description_notification);
                    desc = context == null ? null : context.getString(!HubPrefs.isIncludingCallblock()
                            ? R.string.mob_permission_desc_notification_access
                            : R.string.callblock_post_notification_contact_permission_desc);
                    items.add(new PermissionsItem("psi_notification_access", title, desc,
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_notification_access",
                                    PermissionCheckLambda.Companion.getNotificationListenerEnabled(),
                                    MitaRixAction.OPEN_NOTIFICATION_LISTENER,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_accessibility":
                    // Unlike the other items, this one passes a rationale dialog where the rest
                    // pass none.
                    items.add(new PermissionsItem("psi_accessibility",
                            context == null ? null : context.getString(R.string.a11y_permission_name),
                            context == null ? null : context.getString(R.string.mob_permission_desc_a11y),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_accessibility_exp",
                                    (Function1) BillingEventHandler.PERMISSION_ACCESSIBILITY.INSTANCE,
                                    MitaRixAction.OPEN_ACCESSIBILITY_A,
                                    null, null, GroupStatus.GRANTED,
                                    PermissionDialog.Companion.getAccessibilityDialog())), GroupStatus.NONE));
                    break;
                case "psi_default_caller_id":
                    items.add(new PermissionsItem("psi_default_caller_id",
                            context == null ? null : context.getString(R.string.callblock_caller_id_permission_title),
                            context == null ? null : context.getString(R.string.callblock_caller_id_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_default_caller_id",
                                    (Function1) BillingEventHandler.PERMISSION_DEVICE.INSTANCE,
                                    MitaRixAction.OPEN_APP_USAGE_OR_SECURITY,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_sms":
                    items.add(new PermissionsItem("psi_sms",
                            context == null ? null : context.getString(R.string.sms_permission_title),
                            context == null ? null : context.getString(R.string.mob_permission_desc_sms),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_sms",
                                    PermissionCheckLambda.Companion.getSmsPermissionsGranted(),
                                    MitaRixAction.REQUEST_SMS_PERMISSIONS,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_run_in_background":
                    items.add(new PermissionsItem("psi_run_in_background",
                            context == null ? null : context.getString(R.string.things_to_fix_ignore_battery_title),
                            context == null ? null : context.getString(R.string.mob_permission_desc_run_in_bg),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_run_in_background",
                                    PermissionCheckLambda.Companion.getLocationOrVpnPermitted(),
                                    MitaRixAction.REQUEST_BATTERY_OPTIMIZATION_A,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                case "psi_alert_window":
                    items.add(new PermissionsItem("psi_alert_window",
                            context == null ? null : context.getString(R.string.permission_description_all_window),
                            context == null ? null : context.getString(R.string.mob_permission_desc_alert_window),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_alert_window",
                                    (Function1) BillingEventHandler.PERMISSION_ALERT_WINDOW.INSTANCE,
                                    MitaRixAction.OPEN_OVERLAY_PERMISSION,
                                    null, null, GroupStatus.GRANTED, null)), GroupStatus.NONE));
                    break;
                default:
                    break;
            }
        }
        return items;
    }




    /**
     * Needs secondary to be a ReportMainActivity and primary a StateHolder. While the report is
     * not ready the click is not consumed and nothing changes.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ReportMainActivity activity = (ReportMainActivity) secondary;
        if (!activity.isReportReady) {
            return false;
        }

        Resources resources;
        TextView label;
        int textRes;
        // Each period sets the day count first, so the summary and detail refreshes that follow
        // use it, then picks the matching bold label text. An unrecognised item returns true
        // without touching the label or dismissing the holder.
        switch (item.getItemId()) {
            case R.id.last_7_days:
                ((ReportMainActivity) secondary).period.days = 7;
                ((ReportMainActivity) secondary).refreshSummary(false);
                ((ReportMainActivity) secondary).refreshDetails(false);
                label = ((ReportMainActivity) secondary).periodText;
                resources = ((ReportMainActivity) secondary).getResources();
                textRes = R.string.report_frame_one_week_bold;
                break;
            case R.id.last_14_days:
                ((ReportMainActivity) secondary).period.days = 14;
                ((ReportMainActivity) secondary).refreshSummary(false);
                ((ReportMainActivity) secondary).refreshDetails(false);
                label = ((ReportMainActivity) secondary).periodText;
                resources = ((ReportMainActivity) secondary).getResources();
                textRes = R.string.report_frame_two_weeks_bold;
                break;
            case R.id.last_30_days:
                ((ReportMainActivity) secondary).period.days = 30;
                ((ReportMainActivity) secondary).refreshSummary(false);
                ((ReportMainActivity) secondary).refreshDetails(false);
                label = ((ReportMainActivity) secondary).periodText;
                resources = ((ReportMainActivity) secondary).getResources();
                textRes = R.string.report_frame_one_month_bold;
                break;
            default:
                return true;
        }
        // Runs only for the three period items: the label shows the HTML-formatted resource text,
        // then the holder is dismissed.
        label.setText(Html.fromHtml(resources.getString(textRes)));
        ((StateHolder) primary).dismiss();
        return true;
    }

    @Override
    public String toString() {
        return super.toString();
    }


    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists. Kind 0 means
     * the shared object starts with two empty HashSets.
     */
    public static GsonBodyConverter getInstance() {
        if (instance == null) {
            synchronized (GsonBodyConverter.class) {
                if (instance == null) {
                    instance = new GsonBodyConverter(0);
                }
            }
        }
        return instance;
    }



    /**
     * As a Gson ObjectConstructor it never builds an object; every call throws JsonIOException
     * with primary as the message, so primary must be a String or null.
     */
    @Override
    public Object construct() {
        throw new JsonIOException((String) primary);
    }


    /**
     * As a Tasks continuation it ignores the finished task and returns whatever the Callable in
     * primary returns; an exception from call propagates, so the continuation's task fails with
     * it.
     */
    @Override
    public Object then(Task task) throws Exception {
        Callable callable = (Callable) primary;
        return callable.call();
    }

}
