/*
 * Most methods forward to app.broadcast.BroadcastHelper, and registerLocalReceiver and send are
 * plain aliases of registerReceiver and sendBroadcast. The only state, chatSupportInitialized, is
 * read and written only inside class-locked synchronized methods. The price checks only compute
 * and log.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.AppContextHolder;
import app.Utils;
import landedor.LandeDorHelper;

/**
 * The app's own broadcasts (results of network jobs, sign-in, screen events), the start of the chat
 * support SDK and two checks of the purchase page's prices.
 */
public final class BroadcastHelper {

    private static final String TAG = "BroadcastHelper";

    private static boolean chatSupportInitialized = false;

    private BroadcastHelper() {
    }

    /** Registers a receiver of this app's own broadcasts (not exported). */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return app.broadcast.BroadcastHelper.registerReceiver(context, receiver, filter);
    }

    /**
     * Takes the same path as registerReceiver, not LocalBroadcastManager.
     */
    public static Intent registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return registerReceiver(context, receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // The platform throws IllegalArgumentException for a receiver that is not registered;
            // catching it means a second unregister only logs.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Utils.logWarningTagged(TAG, "receiver was not registered");
        }
    }

    /** Sends the intent to this app's receivers only. */
    public static void sendBroadcast(Context context, Intent intent) {
        app.broadcast.BroadcastHelper.sendBroadcast(context, intent);
    }

    public static void send(Context context, Intent intent) {
        sendBroadcast(context, intent);
    }

    /** Starts the chat support SDK once per process. */
    public static synchronized void ensureInitialized() {
        if (chatSupportInitialized) {
            return;
        }
        // The flag is set before initLandeDor runs, so a later call returns early even if that
        // first init threw.
        chatSupportInitialized = true;
        LandeDorHelper.initLandeDor(AppContextHolder.context);
    }

    public static synchronized boolean isInitialized() {
        return chatSupportInitialized;
    }

    /** Logs a price whose text does not carry its currency's code or sign. */
    public static boolean checkPriceCurrency(String formattedPrice, String currencyCode) {
        // A null price or code gives false. "USD 4.99" with EUR fails because it has three
        // capitals and lacks EUR, while "¥1,200" with JPY passes because it has no three capitals
        // at all.
        boolean ok = formattedPrice != null && currencyCode != null
                && (formattedPrice.contains(currencyCode) || !formattedPrice.matches(".*[A-Z]{3}.*"));
        if (!ok) {
            Utils.logWarningTagged(TAG, "price " + formattedPrice + " with currency " + currencyCode);
        }
        return ok;
    }

    /**
     * A monthly price is "about" that much when the period's price (in micro units) does not come
     * out as the shown whole monthly amount times the months.
     */
    public static boolean isApproximatePrice(int years, long priceAmountMicros, String shownMonthly) {
        // With years 1 and 11,880,000,000 micros, total is 11880. A shown "990" gives 990 × 12 =
        // 11880, so the price is exact, while "1,000" gives 12000, off by 120, so it is
        // approximate. A total equal to the shown amount itself also counts as exact.
        double total = priceAmountMicros / 1000000.0;
        double monthly;
        try {
            monthly = Double.parseDouble(shownMonthly.replace(",", ""));
        } catch (NumberFormatException e) {
            // An amount that does not parse counts as approximate; a null shownMonthly throws
            // NullPointerException at replace.
            return true;
        }
        // Years of zero or less count as one year.
        int months = 12 * Math.max(years, 1);
        return Math.abs(total - monthly) > 0.5 && Math.abs(total - monthly * months) > 0.5;
    }
}
