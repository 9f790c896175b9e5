/*
 * Static helpers. c restarts the VPN after a delay on the main thread; l and m build purchase page
 * intents that carry the from extra; r reports internet capability; t fills a template; y reads
 * font certificate sets.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.res.FontResourcesParserCompat;

import com.pelsavio.tmmssuite.consumer.main.ui.ExtendProtection;
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseActivity;
import com.pelsavio.tmmssuite.tracker.ABTest;
import com.pelsavio.trendvpn.core.VpnManager;

import java.util.List;

import app.AppContextHolder;
import app.Utils;

/**
 * Shared helpers (purchase page intents, the delayed VPN check, message formatting, font
 * certificates), and the base of the WorkManager operation states
 * ({@code androidx.work.OperationSucceeded} success, {@code androidx.work.OperationFailed} failure).
 */
public class d_2 {

    /** Folder of the extracted Mars bitmap patterns. */
    public static String e;
    /** Whether the VPN check after the first unlock of this process was scheduled. */
    public static boolean h;

    /**
     * After delayMs, restarts the web guard VPN so that it takes up the current state again; does
     * nothing when the VPN is not running.
     */
    public static void c(int delayMs, Context context) {
        // The application context is taken so that the delayed task holds no reference to the
        // caller's activity; any exception from the restart is only logged.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                VpnManager.INSTANCE.restartVPN(app);
            } catch (Exception ex) {
                Utils.logNoticeTagged("VpnCheck", "no restart: " + ex.getMessage());
            }
        }, delayMs);
    }

    /** The purchase page that extends the licence (the classic one), opened from "from". */
    public static Intent l(Context context, String from) {
        Intent intent = new Intent(context, ExtendProtection.class);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * The purchase page chosen by the remote purchase UI style: 1 (the default) the SKU list
     * page, otherwise the classic page. A promotion step of the onboarding (fromOnboarding) always
     * shows the SKU list page.
     */
    public static Intent m(Context context, String from, boolean fromOnboarding) {
        // || binds tighter than ?:, so the condition is (fromOnboarding || style == 1); when
        // fromOnboarding is true the style is not even queried.
        Class<?> page = fromOnboarding || ABTest.getPurchaseUIStyle() == 1 ? PurchaseActivity.class : ExtendProtection.class;
        Intent intent = new Intent(context, page);
        intent.putExtra("from", from);
        return intent;
    }

    /** Whether the device has a network that reaches the internet. */
    public static boolean r() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // A missing active network or capability set means false; the check is the declared
        // internet capability, not a validated connection.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Fills each "%s" of the template with the next argument; arguments left over are appended in
     * square brackets.
     */
    public static String t(String template, Object... args) {
        // A null template becomes the text null.
        String tpl = String.valueOf(template);
        if (args == null) {
            // A null argument array becomes one placeholder text, so t("x %s", (Object[]) null)
            // gives x (Object[])null.
            args = new Object[]{"(Object[])null"};
        }
        // The capacity guesses 16 characters per argument. The loop stops when the arguments run
        // out or no %s is left: t("a %s b %s", 1, 2, 3) gives a 1 b 2 [3], and t("%s %s", 1) gives
        // 1 %s.
        StringBuilder sb = new StringBuilder(tpl.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int at = tpl.indexOf("%s", start);
            if (at == -1) {
                break;
            }
            sb.append(tpl, start, at).append(args[i++]);
            start = at + 2;
        }
        sb.append(tpl, start, tpl.length());
        if (i < args.length) {
            sb.append(" [").append(args[i++]);
            while (i < args.length) {
                sb.append(", ").append(args[i++]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /** The certificate sets of a font provider declared in the array resource. */
    public static List<List<byte[]>> y(Resources resources, int certsResId) {
        // FontResourcesParserCompat reads the array resource as the list of certificate sets that
        // a downloadable font provider may be signed with.
        return FontResourcesParserCompat.readCerts(resources, certsResId);
    }
}
