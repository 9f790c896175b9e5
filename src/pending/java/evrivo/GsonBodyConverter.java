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
import androidx.work.a0_2;
import androidx.work.x_2;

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

import http.BodyReader;
import http.ContentType;
import http.HttpBody;

import app.AppContextHolder;
import app.callback.ExceptionWithResultCallback;
import app.collections.ListBuildersKt;
import converter.ResponseConverter;
import decoder.HeaderDecodedListener;
import app.billing.events.BillingEventHandler;
import app.hub.flags.HubPrefs;
import futures.OperationFuture;
import image.HeaderParser;
import image.ImageOptions;
import image.OrientationReader;
import app.permission.PermissionCheckLambda;
import app.permission.PermissionDialog;
import app.permission.PermissionsItem;
import app.permission.PermissionsItemConfig;
import app.permission.MitaRixAction;
import result.ResultTracker;
import text.CharsetDefaults;
import tracing.SpanSettings;
import tracing.TraceConfig;
import util.BufferUtil;

import approvedlist.StateHolder;

import pool.DecodeOptions;
import pool.LinkedEntry;
import pool.PoolKey;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import resource.AnimatedDrawableResource;

/**
 * One class serves several unrelated roles. What primary and secondary hold, and which methods may
 * be called, depends on the constructor used and on kind. A method called on an instance built for
 * another role fails with a ClassCastException.
 */
public final class GsonBodyConverter implements a0_2, OrientationReader, Continuation, ObjectConstructor,
        OnMenuItemClickListener, ResponseConverter {

    /**
     * Must stay volatile: getInstance reads it outside the lock, and without volatile another
     * thread could see a reference to an object that is not yet fully built.
     */
    public static volatile GsonBodyConverter instance;

    public final int kind;
    public Object primary;
    public Object secondary;

    public GsonBodyConverter(int kind) {
        this.kind = kind;
        // Kind 5 is the grouped map used by get, put, removeLast and toString. Primary is the head
        // of a circular list, and secondary maps each key to its entry. Those methods unlink a new
        // LinkedEntry at once, so its prev and next must never be null.
        if (kind == 5) {
            primary = new LinkedEntry(null);
            secondary = new HashMap();
        } else if (kind == 2) {
            primary = new MutableLiveData();
            secondary = new OperationFuture();
            // The starting request a0_2.j goes through addRequest, so primary and secondary
            // receive it the same way as any later request.
            addRequest(a0_2.j);
        } else if (kind == 8) {
        } else if (kind == 13) {
            // Kind 13 uses primary when call blocking is included and secondary otherwise. The
            // order of each array is the order of the items getPermissionItems returns.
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
     * The first Object argument lands in secondary and the second in primary, the reverse of the
     * other three-argument constructor.
     */
    public GsonBodyConverter(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.secondary = primary;
        this.primary = secondary;
    }

    @Override
    public Object convert(Object input) {
        try {
            HttpBody body = (HttpBody) input;
            Gson gsonRef = (Gson) primary;
            BodyReader bodyReader = body.reader;
            // The reader is kept on the body, so a second read of the same body reuses it instead
            // of wrapping the source again.
            if (bodyReader == null) {
                ContentType contentType;
                Charset charset;
                // The charset comes from the content type. With no content type, or one that names
                // no charset, UTF-8 is used.
                bodyReader = new BodyReader(body.source(),
                        (charset = (contentType = body.contentType()) == null ? null
                                : contentType.charset(CharsetDefaults.UTF_8)) == null ? CharsetDefaults.UTF_8 : charset);
                body.reader = bodyReader;
            }

            JsonReader jsonReader = new JsonReader(bodyReader);
            // Leniency follows the Gson instance, so this parse accepts exactly what that Gson
            // would.
            jsonReader.setLenient(gsonRef.n);
            try {
                Object parsed = ((TypeAdapter) secondary).read(jsonReader);
                // Anything after the first value, such as the second object in "{} {}", makes the
                // read fail instead of being silently dropped.
                if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
                    return parsed;
                }
                throw new JsonIOException("JSON document was not fully consumed.");
            } finally {
                body.close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns and removes the newest value stored under key, or null when there is none. The entry
     * moves right behind the head, the most recently used end, even when it holds no values. Empty
     * entries are only dropped by removeLast.
     */
    public Object get(PoolKey key) {
        Map cache = (Map) secondary;
        LinkedEntry entry = (LinkedEntry) cache.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            cache.put(key, entry);
        } else {
            // The map already holds an equal key, so the caller's copy is handed back through
            // release.
            key.release();
        }

        // Unlinks the entry from its current place; the next four lines insert it right after the
        // head. entry.next must be set before the two lines that follow it use it.
        LinkedEntry prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;

        LinkedEntry head = (LinkedEntry) primary;
        entry.prev = head;
        entry.next = head.next;
        entry.next.prev = entry;
        entry.prev.next = entry;

        ArrayList values = entry.values;
        Object removed = null;
        if ((values != null ? values.size() : 0) > 0) {
            values = entry.values;
            removed = values.remove(values.size() - 1);
        }
        return removed;
    }

    /**
     * Builds one PermissionsItem per id in the list chosen by HubPrefs.isIncludingCallblock(), in
     * that list's order, and skips unknown ids. With a null context, titles and descriptions are
     * null. Needs a kind 13 instance.
     */
    public ArrayList getPermissionItems(boolean callBlockEnabled) {
        ArrayList items = new ArrayList();
        Context context = AppContextHolder.context;
        // Without call blocking, only run in background, usage access and alert window produce
        // items. Every other id in the list is skipped.
        if (!callBlockEnabled) {
            String[] ids = (String[]) (HubPrefs.isIncludingCallblock() ? primary : secondary);
            int count = ids.length;
            for (int i = 0; i < count; i++) {
                String id = ids[i];
                int hash = id.hashCode();
                // Each hash test is confirmed with equals, because different strings can share a
                // hash code.
                if (hash != -625264372) {
                    if (hash != 447788699) {
                        if (hash == 1645336731 && id.equals("psi_run_in_background")) {
                            String title = context == null ? null : context.getString(R.string.things_to_fix_ignore_battery_title);
                            String desc = context == null ? null : context.getString(R.string.mob_permission_desc_run_in_bg);
                            PermissionCheckLambda check = PermissionCheckLambda.locationOrVpnPermitted;
                            MitaRixAction action = MitaRixAction.REQUEST_BATTERY_OPTIMIZATION;
                            items.add(new PermissionsItem("psi_run_in_background", title, desc,
                                    ListBuildersKt.listOfSingle(
                                            new PermissionsItemConfig("p_run_in_background", check, action, null, null, null, 120))));
                        }
                    } else if (id.equals("psi_usage_access")) {
                        String title = context == null ? null : context.getString(R.string.mob_permission_title_usage_access);
                        String desc = context == null ? null : context.getString(R.string.mob_permission_desc_usage_access);
                        PermissionCheckLambda check = PermissionCheckLambda.notificationPermissionCheck;
                        MitaRixAction action = MitaRixAction.OPEN_USAGE_ACCESS;
                        items.add(new PermissionsItem("psi_usage_access", title, desc,
                                ListBuildersKt.listOfSingle(
                                        new PermissionsItemConfig("p_usage_access", check, action, null, null, null, 120))));
                    }
                } else if (id.equals("psi_alert_window")) {
                    String title = context == null ? null : context.getString(R.string.permission_description_all_window);
                    String desc = context == null ? null : context.getString(R.string.mob_permission_desc_alert_window);
                    BillingEventHandler handler = BillingEventHandler.PERMISSION_ALERT_WINDOW;
                    MitaRixAction action = MitaRixAction.OPEN_OVERLAY_PERMISSION;
                    items.add(new PermissionsItem("psi_alert_window", title, desc,
                            ListBuildersKt.listOfSingle(
                                    new PermissionsItemConfig("p_alert_window", handler, action, null, null, null, 120))));
                }
            }
            return items;
        }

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
                                    PermissionCheckLambda.notificationPermissionCheck,
                                    MitaRixAction.OPEN_USAGE_ACCESS,
                                    null, null, null, 120))));
                    break;
                case "psi_fraud_buster_dcn":
                    items.add(new PermissionsItem("psi_fraud_buster_dcn",
                            context == null ? null : context.getString(R.string.mob_permission_title_fraud_dcn),
                            context == null ? null : context.getString(R.string.mob_permission_desc_fraud_dcn),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_fraud_buster_dcn",
                                    BillingEventHandler.DCN_ACCEPTED,
                                    MitaRixAction.OPEN_FRAUD_BUSTER_DCN,
                                    null, null, null, 120))));
                    break;
                case "psi_phone":
                    items.add(new PermissionsItem("psi_phone",
                            context == null ? null : context.getString(R.string.callblock_phone_permission_title),
                            context == null ? null : context.getString(R.string.callblock_phone_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_phone",
                                    PermissionCheckLambda.callPhonePermitted,
                                    MitaRixAction.REQUEST_CALL_PERMISSIONS,
                                    null, null, null, 120))));
                    break;
                case "psi_call_logs":
                    items.add(new PermissionsItem("psi_call_logs",
                            context == null ? null : context.getString(R.string.callblock_call_log_permission_title),
                            context == null ? null : context.getString(R.string.callblock_call_log_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_call_log",
                                    BillingEventHandler.PERMISSION_CALL_LOG,
                                    MitaRixAction.REQUEST_CALL_LOG,
                                    null, null, null, 120))));
                    break;
                case "psi_contacts":
                    items.add(new PermissionsItem("psi_contacts",
                            context == null ? null : context.getString(R.string.callblock_contact_permission_title),
                            context == null ? null : context.getString(R.string.callblock_contact_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_contacts",
                                    BillingEventHandler.PERMISSION_CONTACTS,
                                    MitaRixAction.REQUEST_CONTACTS,
                                    null, null, null, 120))));
                    break;
                case "psi_notification_access":
                    title = context == null ? null : context.getString(R.string.permission_description_notification);
                    // Only this description depends on whether call blocking is included.
                    desc = context == null ? null : context.getString(!HubPrefs.isIncludingCallblock()
                            ? R.string.mob_permission_desc_notification_access
                            : R.string.callblock_post_notification_contact_permission_desc);
                    items.add(new PermissionsItem("psi_notification_access", title, desc,
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_notification_access",
                                    PermissionCheckLambda.notificationListenerEnabled,
                                    MitaRixAction.OPEN_NOTIFICATION_LISTENER,
                                    null, null, null, 120))));
                    break;
                case "psi_accessibility":
                    // Unlike the other items, this one passes a dialog and 56 where the rest pass
                    // null and 120.
                    items.add(new PermissionsItem("psi_accessibility",
                            context == null ? null : context.getString(R.string.a11y_permission_name),
                            context == null ? null : context.getString(R.string.mob_permission_desc_a11y),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_accessibility_exp",
                                    BillingEventHandler.PERMISSION_ACCESSIBILITY,
                                    MitaRixAction.OPEN_ACCESSIBILITY,
                                    null, null,
                                    PermissionDialog.accessibilityDialog, 56))));
                    break;
                case "psi_default_caller_id":
                    items.add(new PermissionsItem("psi_default_caller_id",
                            context == null ? null : context.getString(R.string.callblock_caller_id_permission_title),
                            context == null ? null : context.getString(R.string.callblock_caller_id_permission_desc),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_default_caller_id",
                                    BillingEventHandler.PERMISSION_DEVICE,
                                    MitaRixAction.OPEN_APP_USAGE_OR_SECURITY,
                                    null, null, null, 120))));
                    break;
                case "psi_sms":
                    items.add(new PermissionsItem("psi_sms",
                            context == null ? null : context.getString(R.string.sms_permission_title),
                            context == null ? null : context.getString(R.string.mob_permission_desc_sms),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_sms",
                                    PermissionCheckLambda.smsPermissionsGranted,
                                    MitaRixAction.REQUEST_SMS_PERMISSIONS,
                                    null, null, null, 120))));
                    break;
                case "psi_run_in_background":
                    items.add(new PermissionsItem("psi_run_in_background",
                            context == null ? null : context.getString(R.string.things_to_fix_ignore_battery_title),
                            context == null ? null : context.getString(R.string.mob_permission_desc_run_in_bg),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_run_in_background",
                                    PermissionCheckLambda.locationOrVpnPermitted,
                                    MitaRixAction.REQUEST_BATTERY_OPTIMIZATION,
                                    null, null, null, 120))));
                    break;
                case "psi_alert_window":
                    items.add(new PermissionsItem("psi_alert_window",
                            context == null ? null : context.getString(R.string.permission_description_all_window),
                            context == null ? null : context.getString(R.string.mob_permission_desc_alert_window),
                            ListBuildersKt.listOfSingle(new PermissionsItemConfig(
                                    "p_alert_window",
                                    BillingEventHandler.PERMISSION_ALERT_WINDOW,
                                    MitaRixAction.OPEN_OVERLAY_PERMISSION,
                                    null, null, null, 120))));
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    /**
     * Adds value under key. A new key's entry goes just before the head, the least recently used
     * end, so removeLast looks at it first. An existing entry keeps its place. Values under one
     * key come back newest first.
     */
    public void put(PoolKey key, Object value) {
        Map cache = (Map) secondary;
        LinkedEntry entry = (LinkedEntry) cache.get(key);
        if (entry == null) {
            entry = new LinkedEntry(key);
            LinkedEntry prev = entry.prev;
            prev.next = entry.next;
            entry.next.prev = prev;

            LinkedEntry head = (LinkedEntry) primary;
            // head.prev is read before it is overwritten; the last line then links the old tail to
            // the entry.
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            ((Map) secondary).put(key, entry);
        } else {
            // An equal key is already stored, so this one is released.
            key.release();
        }

        if (entry.values == null) {
            entry.values = new ArrayList<>();
        }
        entry.values.add(value);
    }

    /**
     * Takes a value from the least recently used group. Groups found empty on the way are
     * unlinked, removed from the map, and have their keys released. Returns null once the walk
     * gets back to the head.
     */
    public Object removeLast() {
        LinkedEntry entry = (LinkedEntry) primary;
        while (true) {
            entry = entry.prev;
            // Reaching the head again means every group has been visited.
            if (entry.equals((LinkedEntry) primary)) {
                return null;
            }
            ArrayList values = entry.values;
            Object removed = null;
            if ((values != null ? values.size() : 0) > 0) {
                values = entry.values;
                removed = values.remove(values.size() - 1);
            }
            if (removed != null) {
                return removed;
            }

            LinkedEntry prev = entry.prev;
            prev.next = entry.next;
            entry.next.prev = prev;
            Map cache = (Map) secondary;
            Object key = entry.key;
            cache.remove(key);
            ((PoolKey) key).release();
        }
    }

    public void addRequest(com.bumptech.glide.d_2 request) {
        MutableLiveData liveData = (MutableLiveData) primary;
        liveData.postValue(request);
        if (request instanceof androidx.work.z_2) {
            OperationFuture summary = (OperationFuture) secondary;
            summary.complete((androidx.work.z_2) request);
        } else if (request instanceof x_2) {
            x_2 workRequest = (x_2) request;
            OperationFuture summary = (OperationFuture) secondary;
            summary.fail(workRequest.j);
        }
    }

    /**
     * Secondary is the ReportMainActivity and primary the holder dismissed after a choice. Clicks
     * are refused until the report is ready. Unknown items are consumed without changing anything.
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
        switch (item.getItemId()) {
            // The period is set before both refreshes so they use the new range.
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
        label.setText(Html.fromHtml(resources.getString(textRes)));
        ((StateHolder) primary).dismiss();
        return true;
    }

    @Override
    public String toString() {
        // Only kind 5 has a custom form: newest group first, each shown as key and value count,
        // e.g. "GroupedLinkedMap( {a:2}, {b:0} )". With no groups it is "GroupedLinkedMap(  )".
        if (kind == 5) {
            StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");
            LinkedEntry entry = ((LinkedEntry) primary).next;
            boolean hasEntries = false;
            while (!entry.equals((LinkedEntry) primary)) {
                hasEntries = true;
                builder.append('{');
                builder.append(entry.key);
                builder.append(':');
                ArrayList values = entry.values;
                builder.append(values != null ? values.size() : 0);
                builder.append("}, ");
                entry = entry.next;
            }
            if (hasEntries) {
                // Drops the ", " left after the last group.
                builder.delete(builder.length() - 2, builder.length());
            }
            return builder.append(" )").toString();
        }
        return super.toString();
    }

    /**
     * Decodes through ImageDecoder, which needs API 28, with HeaderDecodedListener given the
     * requested size and options. Any result that is not an AnimatedImageDrawable, as for a still
     * image, fails with IOException.
     */
    public static AnimatedDrawableResource decodeAnimated(ImageDecoder.Source source,
            int width, int height, ImageOptions options) throws IOException {
        Drawable drawable = ImageDecoder.decodeDrawable(source,
                new HeaderDecodedListener(width, height, options));
        if (drawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) drawable, 2);
        }
        throw new IOException(
                "Received unexpected drawable type for animated image, failing: " + drawable);
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads from each
     * creating an instance. The shared instance is kind 0 and holds two HashSets.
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

    @Override
    public int readImage(HeaderParser decoder) throws IOException {
        try {
            return decoder.getOrientation((ByteBuffer) primary, (DecodeOptions) secondary);
        } finally {
            BufferUtil.rewind((ByteBuffer) primary);
        }
    }

    /**
     * Only primary is required; a null secondary is passed on as is. With primary null, the
     * message reads "Missing required properties: sampleToLocalSpanStore".
     */
    public TraceConfig buildStore() {
        StringBuilder missing = new StringBuilder();
        if ((Boolean) primary == null) {
            missing.append(" sampleToLocalSpanStore");
        }
        if (missing.length() == 0) {
            return new TraceConfig((Boolean) primary,
                    (SpanSettings) secondary);
        }
        throw new IllegalStateException("Missing required properties:" + missing);
    }

    @Override
    public Object construct() {
        // Never builds anything. It always throws, with primary as the message, at the point where
        // an instance is requested.
        throw new JsonIOException((String) primary);
    }

    public void reportError(Exception error, ResultTracker tracker) {
        ExceptionWithResultCallback callback = (ExceptionWithResultCallback) primary;
        callback.onExceptionWithResult(error, tracker);
    }

    @Override
    public Object then(Task task) throws Exception {
        Callable callable = (Callable) primary;
        return callable.call();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original Throwable is thrown as is. T becomes
        // RuntimeException at the call site, so nothing has to be declared. Callers write "throw
        // sneakyThrow(...)" only to end the flow.
        throw (T) thrown;
    }
}
