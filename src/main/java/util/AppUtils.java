/*
 * Static helpers for dp sizes, screen size, network state, window and status bar styling, receiver
 * and dialog cleanup, price text and the chat support entry flag. Each window helper adds
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, because without it the status bar colour does not take
 * effect. No state is kept; each call works only on the objects it is given.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.NumberFormat;

import broadcast.BroadcastHelper;
import prefs.AppPrefs;

/**
 * Screen, window, network and receiver helpers shared by the app's screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** dp to whole pixels on this device's screen. */
    public static int dpToPx(float dp) {
        // Uses the system density rather than a context's, so no Context is needed; at density
        // 2.625, 10 dp is 26.25 and rounds to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        // Math.round rounds halves up, so 3 dp at density 2.5 gives 7.5 and then 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True when there is an active network that is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service there is no way to tell, and the answer is false.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline; a network that is still
        // connecting is not connected yet.
        return info != null && info.isConnected();
    }

    /** Lays a popup-style activity out over the whole screen, behind a transparent status bar. */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The whole flag set is replaced, so earlier flags such as a light status bar are cleared;
        // calling this after setupStatusBar would undo that light bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** The app's screens draw their own background under the system bars. */
    public static void applyWindowStyle(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Colours the status bar; with drawBehind the content is laid out under it, and with
     * lightStatusBar its icons are dark for a light colour.
     */
    public static void setupStatusBar(Activity activity, boolean lightStatusBar, int color, boolean drawBehind) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Starts from the current flags so that those set elsewhere stay.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (drawBehind) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // With false the light flag is cleared, so a bar that was light before gets light
            // icons again.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /** The action bar shows the up button, which leads back. */
    public static void setupActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Unregisters a receiver that may already be gone. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // The platform throws IllegalArgumentException for a receiver that is not registered, so a
        // second call, for example from both onPause and onDestroy, does nothing.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered (any more)
        }
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** Dismisses the dialog if it is showing and its activity is still alive. */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        // Any null argument skips the dismiss; a finishing activity is skipped because its window
        // may already be going away.
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /** A price amount in whole units with grouping, e.g. 1000.0 gives "1,000". */
    public static String formatPrice(double amount) {
        // The integer format of the default locale rounds half to even, so 1000.5 gives "1,000"
        // and 1001.5 gives "1,002"; the grouping mark follows the locale.
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(true);
        return format.format(amount);
    }

    /**
     * Starts the chat support SDK and records whether its entry can be shown on the main screen.
     */
    public static void refreshLandeDorEntry(Context context) {
        // Initialization runs first so that the flag stored next reflects its result.
        BroadcastHelper.ensureInitialized();
        AppPrefs.mmkv.putBoolean("air_suppport_entry_show", BroadcastHelper.isInitialized());
    }
}
