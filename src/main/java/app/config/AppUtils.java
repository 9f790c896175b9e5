/*
 * Static helpers used across the app's screens and services. Apart from constants the class has no
 * fields, and most helpers read the platform or AppContextHolder on each call. Many public methods
 * are thin aliases: every window setter ends in applyStatusBar, every notification styler in
 * configureNotification, every dp converter in dpToPx, so changing the implementation changes all
 * of them. Helpers that take no Context, such as the package lookups and the one-argument dpToPx,
 * fall back on AppContextHolder, which therefore has to be set first. Failures are mostly caught
 * and turned into null, false, 0 or an empty string rather than thrown.
 */
package app.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.PremiumFeaturesActivity;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.PreferenceHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.Utils;
import history.ScanHistoryEntity;
import prefs.AppPrefs;
import settings.AppSettings;

/**
 * Shared static helpers: screen metrics and window styling, notifications, toasts, receivers,
 * network state, dates of the licence and a few device checks.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";

    /** The package of the separate Wi-Fi protection (PWP) app. */
    public static final String PWP_PACKAGE = "com.pelsavio.wifiprotection";

    /** Flags for receivers registered at run time: not exported (API 33 RECEIVER_NOT_EXPORTED). */
    public static final int receiverFlags = 4;
    /** Flags of intents sent inside the app. */
    public static final int defaultFlags = 0;
    /** The running platform's API level. */
    public static final int sdkInt = Build.VERSION.SDK_INT;
    /** Sign-in mode of the credential and permission screens. */
    public static final int mode = 0;
    /** Request code of the shortcut and dialog pending intents. */
    public static final int requestCode = 0;
    /** The product's module id for the upgrade check. */
    public static final int appCode = 0;
    /**
     * Every layout-based toast uses this length. Only the icon toast takes its duration from the
     * caller.
     */
    public static final int toastDuration = Toast.LENGTH_LONG;
    /** The default status bar colour. */
    public static final int defaultStyle = R.color.status_bar_default;

    /**
     * Private constructor, since the class only holds static members.
     */
    private AppUtils() {
    }

    // ---- null checks of the receivers and activities -------------------------------------------

    public static void initialize(Object owner) {
        // Any null owner throws NullPointerException with the message "context", whatever kind of
        // object was expected.
        if (owner == null) {
            throw new NullPointerException("context");
        }
    }

    public static void initAppState(Context context) {
        initialize(context);
    }

    // ---- screen metrics -----------------------------------------------------------------------

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to AppContextHolder.getContext(), which is how the
        // context-free dpToPx overload works.
        Context ctx = context != null ? context : app.AppContextHolder.getContext();
        return ctx.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 12 dp gives 33 px, and 1 dp gives 2.75,
        // which rounds to 3.
        return Math.round(dp * metrics(null).density);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int dpToPx(Context context, int dp) {
        // The int overload only widens dp to float and reuses the float path.
        return dpToPx(context, (float) dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        // No rounding here: 1 dp at density 2.75 stays 2.75f, unlike dpToPx.
        return dp * metrics(context).density;
    }

    public static int toPixels(float dp) {
        // toPixels, dp and dipToPx are aliases of the context-free dpToPx and share its
        // AppContextHolder fallback.
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when the device rotates.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The longer side of the screen in pixels. */
    public static int getScreenSize(Context context) {
        DisplayMetrics m = metrics(context);
        // Example: a 1080 by 2400 screen gives 2400 in either orientation.
        return Math.max(m.widthPixels, m.heightPixels);
    }

    // ---- windows and status bar ---------------------------------------------------------------

    /**
     * Colours the status bar (or makes it transparent) and sets dark icons on a light bar.
     * Returns the status bar height in pixels.
     */
    public static int applyStatusBar(Activity activity, boolean trans, int colorRes, boolean light) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system-bar backgrounds enabled, otherwise
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (trans) {
            // Transparent mode lays the content out under the status bar. The stable flag keeps
            // the insets the same while the bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (colorRes != 0) {
            // Reached only with a non-zero resource. A colorRes of 0 outside transparent mode
            // leaves the bar's current colour alone.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        View decor = window.getDecorView();
        // Read after the transparent flags may have been set, so toggling the light flag keeps
        // them instead of overwriting them.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // Looks up the platform's own status_bar_height dimension. If the device lacks it, the
        // method returns 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int configureStatusBar(Activity activity, boolean trans, int colorRes, boolean light) {
        // Unlike applyStatusBarColor, a colorRes of 0 here means the default colour rather than
        // leaving the colour unchanged.
        return applyStatusBar(activity, trans, colorRes == 0 ? defaultStyle : colorRes, light);
    }

    public static int applyStatusBarColor(Activity activity, boolean trans, int colorRes, boolean light) {
        return applyStatusBar(activity, trans, colorRes, light);
    }

    public static int setupWindow(Activity activity, boolean trans, int colorRes, boolean light) {
        return applyStatusBar(activity, trans, colorRes, light);
    }

    /** The default status bar of a screen. */
    public static void setupWindow(Activity activity) {
        // Opaque default colour with dark icons, because light is passed as true.
        applyStatusBar(activity, false, defaultStyle, true);
    }

    public static void configureWindow(Activity activity) {
        // configureWindow and the other one-line screen setters below all give this same opaque
        // default bar.
        setupWindow(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void adjustWindow(Activity activity) {
        setupWindow(activity);
    }

    public static void applyActivityStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void applyActionBarStyle(Activity activity) {
        setupWindow(activity);
    }

    public static void initActivity(Activity activity) {
        setupWindow(activity);
    }

    public static void prepareActivity(Activity activity) {
        setupWindow(activity);
    }

    public static void setupActivity(Activity activity) {
        setupWindow(activity);
    }

    /** Draws the content behind the status bar (which turns transparent). */
    public static void enableEdgeToEdge(Activity activity) {
        // Transparent bar with dark icons. The colorRes of 0 has no effect, because transparent
        // mode sets its own colour.
        applyStatusBar(activity, true, 0, true);
    }

    /** A dialog-styled activity: 90% of the screen wide, wrapping its content in height. */
    public static void setupDialogWindow(Activity activity) {
        Window window = activity.getWindow();
        // Example: on a 1080-pixel-wide screen the window is 972 pixels wide. The float product is
        // truncated, not rounded.
        window.setLayout((int) (getScreenWidth(activity) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public static void setViewVisibility(int visibility, View view) {
        // A null view is ignored, so optional views can be passed as they are.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Up from a screen goes to the task's previous screen. */
    public static void onHomePressed(Activity activity) {
        // Delegates to the activity's back handling, so Up behaves exactly like Back, including
        // any override in that activity.
        activity.onBackPressed();
    }

    // ---- notifications ------------------------------------------------------------------------

    /**
     * The small icon and colour of a notification by its level: 1 information, 2 warning,
     * 3 risk.
     */
    public static void configureNotification(int level, NotificationCompat.Builder builder, Context context) {
        // All levels share one small icon, and only colour and priority vary.
        builder.setSmallIcon(R.drawable.ic_notification_small);
        int color;
        // Level 3 gets the risk colour and 2 the warning colour. Any other value, 0 and 1
        // included, falls to the information colour.
        switch (level) {
            case 3:
                color = R.color.notification_level_risk;
                break;
            case 2:
                color = R.color.notification_level_warning;
                break;
            default:
                color = R.color.notification_level_info;
                break;
        }
        builder.setColor(ContextCompat.getColor(context, color));
        // Level 3 or more gets high priority and everything else default. Priority takes effect
        // only on platforms before notification channels.
        builder.setPriority(level >= 3 ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_DEFAULT);
    }

    public static void configureNotification(int level, Notification.Builder builder, Context context) {
        // The platform Builder version sets only icon and colour and leaves priority untouched.
        builder.setSmallIcon(R.drawable.ic_notification_small);
        int color;
        switch (level) {
            case 3:
                color = R.color.notification_level_risk;
                break;
            case 2:
                color = R.color.notification_level_warning;
                break;
            default:
                color = R.color.notification_level_info;
                break;
        }
        builder.setColor(ContextCompat.getColor(context, color));
    }

    public static void applyNotificationStyle(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void applyNotificationSettings(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void setNotificationDefaults(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void setNotificationLevel(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void applyPriority(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void postNotification(int level, NotificationCompat.Builder builder, Context context) {
        // Only styles the builder through configureNotification. Nothing is handed to the
        // notification manager here.
        configureNotification(level, builder, context);
    }

    public static void setupNotification(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void updateNotificationIcon(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void configureBuilder(int level, NotificationCompat.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    public static void configureBuilder(int level, Notification.Builder builder, Context context) {
        configureNotification(level, builder, context);
    }

    /** Title, text (also as the expanded text) and tap action of a notification. */
    public static void setNotificationContent(NotificationCompat.Builder builder, CharSequence title,
                                              CharSequence content, PendingIntent pendingIntent) {
        // A null title keeps whatever title the builder already had. The content text is always
        // set, even when null.
        if (title != null) {
            builder.setContentTitle(title);
        }
        builder.setContentText(content);
        // The expanded style gets the same text, so a long message is not cut to one line when the
        // notification is expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        builder.setContentIntent(pendingIntent);
    }

    public static void setNotificationContent(Notification.Builder builder, CharSequence title,
                                              CharSequence content, PendingIntent pendingIntent) {
        if (title != null) {
            builder.setContentTitle(title);
        }
        builder.setContentText(content);
        builder.setStyle(new Notification.BigTextStyle().bigText(content));
        builder.setContentIntent(pendingIntent);
    }

    public static void setBuilderContent(NotificationCompat.Builder builder, CharSequence title,
                                         CharSequence content, PendingIntent pendingIntent) {
        setNotificationContent(builder, title, content, pendingIntent);
    }

    public static void setBuilderContent(Notification.Builder builder, CharSequence title,
                                         CharSequence content, PendingIntent pendingIntent) {
        setNotificationContent(builder, title, content, pendingIntent);
    }

    public static void applyContent(NotificationCompat.Builder builder, CharSequence title,
                                    CharSequence content, PendingIntent pendingIntent) {
        setNotificationContent(builder, title, content, pendingIntent);
    }

    /** A service may go to the foreground while notifications are allowed. */
    public static boolean canStartForeground(Service service) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service counts as allowed.
        return manager == null || manager.areNotificationsEnabled();
    }

    // ---- toasts and dialogs -------------------------------------------------------------------

    /** A toast with an icon before its text. */
    public static void showToast(Context context, int iconRes, int textRes, int duration) {
        // Resolves the string resource first, then builds the icon toast in code with the given
        // duration.
        showIconToast(context, iconRes, context.getString(textRes), duration);
    }

    /** A toast of the given layout, whose ImageView `icon` and TextView `desc` are filled. */
    public static void showToast(Context context, int iconRes, int layoutRes, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Inflated without a parent, as a toast view has none. A layout that lacks icon or desc
        // still shows, just without that part.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        ImageView icon = view.findViewById(R.id.icon);
        if (icon != null) {
            icon.setImageResource(iconRes);
        }
        TextView desc = view.findViewById(R.id.desc);
        if (desc != null) {
            desc.setText(text);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(toastDuration);
        toast.show();
    }

    /**
     * Builds the toast view in code: a horizontal row with 12 dp padding on every side, white text
     * set 12 dp after the icon, on the bg_icon_toast background.
     */
    private static void showIconToast(Context context, int iconRes, CharSequence text, int duration) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dpToPx(context, 12f);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundResource(R.drawable.bg_icon_toast);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(pad, 0, 0, 0);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.show();
    }

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Back and outside taps cannot cancel it, so the caller must dismiss the returned dialog
        // itself.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    // ---- texts --------------------------------------------------------------------------------

    public static boolean matchesPattern(String text, String regex) {
        // matches needs the whole text to fit: \d+ accepts "42" but not "a42". The pattern is
        // compiled anew on every call.
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    /** The scan card's "N issues found, last scan ..." line (ThreatStatusFragment): the count and the time text. */
    public static String formatString(Context context, int count, Object timeText) {
        // timeText is cast to String, so any other type throws ClassCastException.
        return text.HtmlFormatter.format(context, count, (String) timeText);
    }

    public static void setMessageText(Activity activity, String text, TextView view) {
        // runOnUiThread lets worker threads call this. The text is set when the activity's UI
        // queue runs the task, or at once if the caller is already on that thread.
        activity.runOnUiThread(() -> view.setText(text));
    }

    public static void appendMessage(Activity activity, String text, TextView view) {
        // Replaces the view's text rather than adding to it.
        setMessageText(activity, text, view);
    }

    /** The text underlined, as a link to tap. */
    public static void setColoredText(TextView view, String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        view.setText(spannable);
    }

    public static void setLinkText(TextView view, String text) {
        setColoredText(view, text);
    }

    public static String formatAccount(String account) {
        // Only trims surrounding whitespace. A null account throws NullPointerException.
        return account.trim();
    }

    /** A price with grouping and no decimals, as yen are shown: 1,200. */
    public static String formatAmount(double amount) {
        // Locale.JAPAN fixes the grouping separator to a comma whatever the device language.
        // 1199.6 rounds to 1200 and shows as 1,200.
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.JAPAN);
        return format.format(Math.round(amount));
    }

    public static String formatDateTime(long time) {
        // Medium date and time in the device's default locale and time zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(time));
    }

    public static int compareLongs(long a, long b) {
        return Long.compare(a, b);
    }

    /** HMAC-SHA256 of the text with the key, in Base64. */
    public static String sign(String key, String text) {
        try {
            // Key and text are both encoded as UTF-8 before hashing, and the 32-byte digest is
            // Base64-encoded without line breaks.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Utils.logExceptionTagged(TAG, "sign failed", e);
            // Any failure, including a null key or text, is logged, and an empty string is
            // returned instead of an exception.
            return "";
        }
    }

    /**
     * The risk types of a detection: the parts of its virus name after the name
     * ("Name, PUA" gives "PUA"), joined by ';'. Null when there are none.
     */
    public static String getVirusType(ScanHistoryEntity scanInfo) {
        if (scanInfo == null || scanInfo.virusName == null) {
            return null;
        }
        // Example: "Name, PUA, , Spy" splits into four parts. The first is skipped and the empty
        // one dropped, giving "PUA;Spy". A name with no comma gives null.
        String[] parts = scanInfo.virusName.split(",");
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(part);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /** The names of the categories in the bytes of a URL rating's category bits. */
    public static String getTypeText(int typeBits, Context context) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Reads the four bytes from lowest to highest: 0x0302 gives category 2 first, then 3,
            // joined by ", ". Zero bytes are skipped, and the 0xff mask keeps each byte positive
            // even when typeBits is negative.
            int category = (typeBits >> (i * 8)) & 0xff;
            if (category != 0) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                // util.AppUtil supplies each category's name. It is a different class from
                // app.common.AppUtil.
                builder.append(util.AppUtil.getCategoryName(category, context));
            }
        }
        return builder.toString();
    }

    // ---- licence dates: the server sends seconds since 1970 ------------------------------------

    /** The time in milliseconds; throws NumberFormatException for a value that is no number. */
    public static long parseTimestamp(String expireDate) {
        // Seconds times 1000 after trimming: " 1700000000 " becomes 1700000000000. A null string
        // throws NullPointerException.
        return Long.parseLong(expireDate.trim()) * 1000L;
    }

    /** The time in milliseconds, or 0 when there is none. */
    public static long parseDate(String expireDate) {
        try {
            return parseTimestamp(expireDate);
        } catch (Exception e) {
            return 0L;
        }
    }

    public static long parseExpireTime(String expireDate) {
        return parseDate(expireDate);
    }

    public static boolean isExpired(String expireDate) {
        // Anything unparseable gives 0, which lies before now, so a missing or bad date counts as
        // expired.
        return parseDate(expireDate) < System.currentTimeMillis();
    }

    public static boolean isDateExpired(String expireDate) {
        return isExpired(expireDate);
    }

    // ---- receivers ----------------------------------------------------------------------------

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored without touching either registry.
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered: the local broadcast manager holds it
            broadcast.BroadcastHelper.unregisterReceiver(context, receiver);
        }
    }

    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        try {
            // Wraps unregisterReceiver so that errors from its second attempt, through the
            // broadcast helper, are logged instead of thrown.
            unregisterReceiver(context, receiver);
        } catch (Exception e) {
            Utils.logExceptionTagged(TAG, "unregisterReceiver", e);
        }
    }

    // ---- network ------------------------------------------------------------------------------

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the active network counts, and it must be connected now, not merely present.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Feedback and logs are sent only while online. */
    public static boolean canSend(Context context) {
        return context != null && isNetworkAvailable(context);
    }

    /** A VPN is the active network's transport. */
    public static boolean isVpnEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        // Capabilities are fetched only for a non-null active network. With no active network
        // there is no VPN.
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Asks the platform whether this app may run its VPN; true when it already may. */
    public static boolean prepareVpn(Context context) {
        // prepare returns an intent when the user still has to consent, and that intent is dropped
        // here. A caller that needs consent must call prepare again to get it.
        return VpnService.prepare(context) == null;
    }

    public static String getMacAddress(Context context) {
        // Uses the application context, so the Wi-Fi manager is not tied to a shorter-lived
        // context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        // A missing Wi-Fi manager or connection info gives null.
        return info == null ? null : info.getMacAddress();
    }

    /** PWP, the Wi-Fi protection app, is installed. */
    public static boolean isPwpEnabled(Context context) {
        return isPackageInstalled(context, PWP_PACKAGE);
    }

    /** PWP is installed and its VPN protects the connection. */
    public static boolean isPwpProtecting(Context context) {
        return isPwpEnabled(context) && isVpnEnabled(context);
    }

    /** The Wi-Fi check is left to PWP while PWP protects the connection. */
    public static boolean isWifiCheckSkipped(Context context) {
        return isPwpProtecting(context);
    }

    /** No Wi-Fi alert while the Wi-Fi checker is off or PWP protects the connection. */
    public static boolean shouldSkipWifiAlert(Context context) {
        // Either condition is enough: a disabled checker skips the alert even when PWP is not
        // installed.
        return !AppSettings.isWifiCheckerEnabled() || isPwpProtecting(context);
    }

    // ---- device and locale --------------------------------------------------------------------

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // The test is whether getPackageInfo succeeds. The returned info is not used.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The country of the SIM, else of the network, else of the locale (lower case). */
    public static String getDeviceCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = null;
        if (tm != null) {
            // Example: a SIM with no country and a network reporting "JP" gives "jp". With
            // neither, the locale's country is used, and an empty one stays empty.
            iso = tm.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // Lower-casing with Locale.ENGLISH gives the same result under locales such as Turkish,
        // whose case rules differ.
        return iso == null ? "" : iso.toLowerCase(Locale.ENGLISH);
    }

    public static String getDeviceCountryId(Context context) {
        return getDeviceCountryIso(context);
    }

    public static String getDeviceCountId(Context context) {
        return getDeviceCountryIso(context);
    }

    /** The language of the app's locale, such as "ru". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The language and country of the app's locale, such as "pt_BR". */
    public static String getCountryCode(Context context) {
        // Locale.toString joins language and country with an underscore, and gives the language
        // alone when there is no country.
        return context.getResources().getConfiguration().locale.toString();
    }

    /** Before API 23 no overlay permission is asked: drawing over apps is allowed. */
    public static boolean isOverlayPermissionExempt() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isOverlayNotRequired() {
        return isOverlayPermissionExempt();
    }

    public static boolean isSupportedDevice() {
        return isOverlayPermissionExempt();
    }

    public static boolean hasSpecialAccess() {
        return isOverlayPermissionExempt();
    }

    /** Usage access is asked on every supported platform. */
    public static boolean isUsageAccessExempt(Context context) {
        return false;
    }

    /** From API 30 files are reached without the storage permission. */
    public static boolean isFlagEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Apps can be put to sleep (app standby) from API 28, with usage access. */
    public static boolean isHibernateSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static int getFreezeValue() {
        return Build.VERSION.SDK_INT;
    }

    /** Low-RAM devices get no data collection. */
    public static boolean isMpaSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as supported.
        return am == null || !am.isLowRamDevice();
    }

    /** Feature logs are sent once the EULA is accepted. */
    public static boolean isFeatureEnabled(Context context) {
        return AppPrefs.isEulaAccepted();
    }

    /** Update checks run once the EULA is accepted and the device is online. */
    public static boolean isUpdateCheckAllowed(Context context) {
        return AppPrefs.isEulaAccepted() && isNetworkAvailable(context);
    }

    /** Pay Guard protects while its accessibility service is on. */
    public static boolean isProtectionReady(Context context) {
        // Ignores the context and reads the accessibility state through AppPermissionUtils.
        return AppPermissionUtils.isAccessibilityServiceOn();
    }

    /** A tablet has no anti-theft by SIM, so the feature is hidden there without a licence. */
    public static boolean shouldHideAntiTheft(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service, or a phone type of NONE, counts as a device without a phone radio.
        return tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    /** The account still has to be set up: the purchase is not yet tied to a signed-in account. */
    public static boolean needSetupAccount(Context context) {
        // Both must hold: the network job manager reports no login, and account setup is not
        // recorded as completed.
        return !NetworkJobManager.getInstance(context).isLogin()
                && !PreferenceHelper.getInstance(context).isSetupAccountCompleted();
    }

    // ---- links and screens --------------------------------------------------------------------

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. An
        // activity context keeps the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Not caught, so a URL that no installed app can open throws ActivityNotFoundException to
        // the caller.
        context.startActivity(intent);
    }

    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    public static void openPremiumFeatures(Activity activity) {
        // Finishing first removes the current screen, so Back from the premium screen does not
        // return to it. The new activity still starts.
        activity.finish();
        activity.startActivity(new Intent(activity, PremiumFeaturesActivity.class));
    }

    /** Redraws the main screen's menu after its delayed start-up checks. */
    public static void refreshMainEntry(Activity activity) {
        activity.invalidateOptionsMenu();
    }

    /** Chat support gets the current account and product before its menu item shows. */
    public static void prepareChatSupport(Context context) {
        landedor.LandeDorHelper.setAccountInfo();
    }

    public static void onCallBlockResumed() {
        Utils.logSevereTagged(TAG, "call block resumed");
    }

    /** A pinned launcher shortcut for the intent. */
    public static void createShortcut(int iconRes, Context context, Intent intent, String name) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Returns silently when there is no shortcut service or the launcher cannot pin shortcuts.
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        if (intent.getAction() == null) {
            // ShortcutInfo rejects an intent without an action, so a missing one is set to VIEW.
            // The caller's intent is changed in place.
            intent.setAction(Intent.ACTION_VIEW);
        }
        // name is both the shortcut's id and its short label, so a second request with the same
        // name targets the same id.
        ShortcutInfo info = new ShortcutInfo.Builder(context, name)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        // No callback intent is given, so the caller is not told whether the user accepted the
        // pin.
        manager.requestPinShortcut(info, null);
    }

    /** Deletes a file below a granted tree (external storage) by its path. */
    public static boolean deleteWithTreeUri(Context context, Uri treeUri, String filePath) {
        if (treeUri == null || filePath == null) {
            return false;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        if (document == null) {
            return false;
        }
        // Splits the absolute path: "/storage/emulated/0/Download/a/b.apk" gives "", "storage",
        // "emulated", "0", "Download", "a", "b.apk".
        String[] parts = filePath.split(File.separator);
        // The path below the tree's root: skip up to the tree's own folder name.
        String rootName = document.getName();
        int start = 0;
        // The walk starts after the first part equal to the tree's folder name, so a tree named
        // Download walks "a" then "b.apk". If no part matches, or the tree has no name, the walk
        // starts at the first part.
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(rootName)) {
                start = i + 1;
                break;
            }
        }
        for (int i = start; i < parts.length && document != null; i++) {
            if (!parts[i].isEmpty()) {
                // Each step looks the next name up among the current folder's children. A missing
                // one makes document null and ends the loop.
                document = document.findFile(parts[i]);
            }
        }
        // Returns false when any part was not found or the provider refused the deletion.
        return document != null && document.delete();
    }

    public static void waitMillis(long millis) {
        sleep(millis);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so callers further up still see
            // it. The sleep just ends early.
            Thread.currentThread().interrupt();
        }
    }
    // ---- packages -----------------------------------------------------------------------------

    public static PackageManager getPackageManager() {
        // Needs AppContextHolder.context to be set. Every context-free package helper below goes
        // through here.
        return app.AppContextHolder.context.getPackageManager();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static android.content.pm.PackageInfo getPackageInfo(String packageName) {
        try {
            return getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            // Any failure, such as an unknown package, gives null.
            return null;
        }
    }

    /** The app's label, or the package name when it has none. */
    public static String getAppName(String packageName) {
        try {
            PackageManager pm = getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            // Falls back to the package name on any failure, including an unknown package.
            return packageName;
        }
    }

    public static android.graphics.drawable.Drawable getAppIcon(String packageName) {
        try {
            // getApplicationIcon throws for an unknown package, and the catch turns that into
            // null.
            return getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSystemApp(Context context, String packageName) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Tests FLAG_SYSTEM only, so an updated system app still counts as a system app.
            return (info.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPackageRegistered(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean checkPackage(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** The package of the default home screen. */
    public static String getHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        android.content.pm.ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** The launcher activities of a package. */
    public static java.util.List<android.content.pm.ResolveInfo> getComponentsForPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // Limited to the package, so only its own launcher activities are returned. An empty list
        // means it has none or is not installed.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /** The installed packages; with launchableOnly, those with a launcher activity. */
    public static java.util.List<String> getAppPackageList(Context context, boolean launchableOnly) {
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // With launchableOnly, every package costs one more package-manager query.
            if (!launchableOnly || !getComponentsForPackage(context, info.packageName).isEmpty()) {
                list.add(info.packageName);
            }
        }
        return list;
    }

    /** The installed packages to scan; filtered, without the system's own apps. */
    public static java.util.List<String> getPackageNames(Context context, boolean filterEnabled) {
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Skipped only when filtering and the app is a system app that was never updated. An
            // updated system app stays in the list.
            if (filterEnabled && info.applicationInfo != null
                    && (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0
                    && (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                continue;
            }
            list.add(info.packageName);
        }
        return list;
    }

    /** This app and the home screen are not listed among the running apps. */
    public static boolean isExcluded(Context context, String packageName) {
        // A null name counts as excluded. The home package is looked up afresh on each call.
        return packageName == null || packageName.equals(context.getPackageName())
                || packageName.equals(getHomePackage(context));
    }

    public static String getDeviceId(Context context) {
        return app.license.LicenseUtils.getDeviceId(context);
    }

    public static void requestUninstall(Activity activity, String packageName) {
        // ACTION_DELETE with the package: URI opens the system's uninstall confirmation, and the
        // user still decides. It is started from the activity itself, so no new-task flag is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    /** A conflicting package is offered for removal. */
    public static void handlePackage(Activity activity, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            requestUninstall(activity, packageName);
        }
    }

    /** Hands an APK file to the system package installer. */
    public static void passToPackageInstaller(Context context, String filePath, boolean newTask) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The authority must match the FileProvider this app declares. getUriForFile runs outside
        // the try, so a file the provider does not cover throws to the caller.
        Uri uri = androidx.core.content.FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", new File(filePath));
        // INSTALL_PACKAGE, not VIEW: a VIEW of an APK opens this app's own safe installer again.
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Without the read grant the installer could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A non-activity context always gets a new task, whatever newTask says.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Utils.logExceptionTagged(TAG, "no package installer", e);
        }
    }

    public static void installFile(Context context, String filePath, boolean newTask) {
        passToPackageInstaller(context, filePath, newTask);
    }

    public static void installApk(Context context, String filePath, boolean newTask) {
        passToPackageInstaller(context, filePath, newTask);
    }

    /**
     * The end of a safe install: an APK that passed (or could not be scanned) goes on to the
     * package installer; an installed package is only logged.
     */
    public static void logInstallEvent(Context context, String target, boolean isApkFile) {
        Utils.logSevereTagged(TAG, "install event: " + target + ", apk: " + isApkFile);
        // Installed packages, and any call without a context, stop at the log line.
        if (isApkFile && context != null) {
            passToPackageInstaller(context, target, true);
        }
    }

    /** The safe-install scan is skipped with a toast once the licence has expired. */
    public static boolean shouldShowExpireToast() {
        // Reads the licence state through AppContextHolder.context on each call.
        return app.license.LicenseUtils.isExpired(app.AppContextHolder.context);
    }

    public static boolean hasPendingInstall() {
        // Reads PendingInstallList.items, a shared static list, so hasPendingInstall and
        // clearPendingInstall see the same entries.
        return !app.scan.pending.PendingInstallList.items.isEmpty();
    }

    public static void clearPendingInstall() {
        app.scan.pending.PendingInstallList.items.clear();
    }

    public static app.updatelog.UpdateLogRepository updateLogRepository() {
        return app.chatbot.AppUtils.Companion.provideUpdateRepository();
    }

    // ---- from the screens of lost device protection -------------------------------------------

    public static final int flags = 0;

    /** The resource of the default status bar colour. */
    public static final int defaultStatusBarResource = R.color.status_bar_default;

    /** Window setup of every screen, after its status bar. */
    public static void initWindow(Activity activity) {
        // Resize mode shrinks the window when the keyboard opens, so input fields stay visible.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void handleHomeClick(Activity activity) {
        onHomePressed(activity);
    }

    /** Location is optional on a device with no location provider. */
    public static boolean isLocationOptional() {
        PackageManager pm = getPackageManager();
        // Devices without FEATURE_LOCATION make location optional. The check uses the holder's
        // package manager.
        return !pm.hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }

    /** Shows the screen over the lock screen and turns the display on. */
    public static void showOverLockScreen(Activity activity) {
        // setShowWhenLocked and setTurnScreenOn act at the activity level. The keep-screen-on flag
        // also stops the display timing out while the screen shows.
        activity.setShowWhenLocked(true);
        activity.setTurnScreenOn(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static String readText(String path, boolean keepLines) {
        // A null path is passed on as a null File, which the method below turns into an empty
        // result.
        return readText(path == null ? null : new File(path), keepLines);
    }

    /** A file's text, or "" when it can't be read; with keepLines its line breaks stay. */
    public static String readText(File file, boolean keepLines) {
        // Null or missing files give an empty string. A read error partway keeps the text read so
        // far.
        if (file == null || !file.exists()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(file))) {
            String line;
            // readLine strips the line breaks, so files ending lines in \r\n or \n give the same
            // text.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // Example: lines "a" and "b" give "ab" without keepLines. With it, every line, the
                // last included, ends in a newline.
                if (keepLines) {
                    builder.append('\n');
                }
            }
        } catch (java.io.IOException e) {
            Utils.logExceptionTagged(TAG, "readText", e);
        }
        return builder.toString();
    }

    /** The pre-install warning toast of the phone. */
    public static void showPreInstallPrompt(Context context) {
        showToast(context, R.drawable.ic_preinstall_warning, R.string.pre_install_hint, Toast.LENGTH_LONG);
    }

    public static void showBrowserPromptToast(Context context, int iconRes, int textRes, int duration) {
        showToast(context, iconRes, textRes, duration);
    }

    /** A toast of the layout, or (layoutRes -1) the plain icon toast. */
    public static void showCustomToast(Context context, int iconRes, int layoutRes, String text) {
        // -1 picks the icon toast built in code, which, unlike the layout toast, also shows empty
        // text.
        if (layoutRes == -1) {
            showIconToast(context, iconRes, text, toastDuration);
        } else {
            showToast(context, iconRes, layoutRes, text);
        }
    }

    /** About a month's price: rounded to a whole number, with grouping. */
    public static String formatDecimal(double amount) {
        // Same output as formatAmount: 2999.5 rounds to 3000 and shows as 3,000.
        return formatAmount(amount);
    }
}
