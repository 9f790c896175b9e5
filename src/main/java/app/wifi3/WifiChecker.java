/*
 * Derives Wi-Fi check results from static state: the enabled and in-progress flags, whitelist
 * answers from EmojiProviderResolver, the listed-network check in NetworkUtils, and the MITM check
 * flag in WifiCheckStore. getStatus and getWifiCheckResult each turn the connected network's state
 * into an int code. isConnectionVerified compares the last stored SSID with the current network.
 * The two AtomicBoolean fields let threads switch checking off and mark a check as running without
 * locking.
 */
package app.wifi3;

import android.content.Context;
import android.text.TextUtils;

import app.Utils;
import app.config.AppUtils;
import app.feature.DataCollectWrapper;
import app.network.NetworkUtils;
import data.wifi.WifiHistoryRepository;
import app.wifi2.WifiCheckStore;
import settings.AppSettings;
import resolver.EmojiProviderResolver;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WifiChecker {

    public static final AtomicBoolean enabled = new AtomicBoolean(true);
    public static final AtomicBoolean checkInProgress = new AtomicBoolean(false);

    public static final EmojiProviderResolver settings = NetworkUtils.wifiCheckReceiver;

    public static final WifiHistoryRepository helper = NetworkUtils.getWifiCheckComponent();

    /**
     * Returns 0 when the check is skipped or Wi-Fi is off. Otherwise connectedFlag is true if
     * whitelisted, or if the BSSID is listed and whitelisting is supported. With the MITM flag on,
     * the result is 2 when connectedFlag is false and 1 when it is true. With the flag off, the
     * result is 1 when connectedFlag is false and 0 when it is true.
     */
    public static int getStatus(final Context context) {
        if (AppUtils.isWifiCheckSkipped(context)) {
            return 0;
        }
        if (new DataCollectWrapper(context, 2).isWifiConnected()) {
            final String name = NetworkUtils.getConnectedWifiBssid(context);

            boolean connectedFlag = false;
            boolean whitelistFlag = EmojiProviderResolver.isWhitelisted();
            if (!whitelistFlag) {
                if (NetworkUtils.netLogger.isListed(name)) {
                    whitelistFlag = EmojiProviderResolver.isWhitelistSupported();
                    if (whitelistFlag) {
                        connectedFlag = true;
                    }
                }
            }
            else {
                connectedFlag = true;
            }

            if (isSecureConnection() && !connectedFlag) {
                return 2;
            }
            else if (isSecureConnection()) {
                return 1;
            }
            else if (!connectedFlag) {
                return 1;
            }
        }

        return 0;
    }

    public static boolean isSecureConnection() {
        return WifiCheckStore.isMitmCheckEnabled();
    }

    /**
     * Returns false when no SSID is stored. When AppSettings enables the checker, it returns false
     * only while a check is in progress. Otherwise it requires the connected network id to equal
     * the stored SSID, and it returns true when Wi-Fi is not connected.
     */
    public static boolean isConnectionVerified(final Context context) {
        final String netName1 = WifiHistoryRepository.getLastSsid();
        if (TextUtils.isEmpty(netName1)) {
            return false;
        }

        final boolean trusted = AppSettings.isWifiCheckerEnabled();
        if (trusted) {
            if (checkInProgress.get()) {
                return false;
            }
        }
        else {
            final DataCollectWrapper checker = new DataCollectWrapper(context, 2);
            if (checker.isWifiConnected()) {
                final String netName2 = NetworkUtils.getNetworkId(context);

                if (TextUtils.isEmpty(netName2) || !netName2.equals(netName1)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks in order: 8 when not on Wi-Fi; 0 for a listed BSSID with whitelisting supported and
     * MITM off; 4 when disabled; 2 when not whitelisted and not skipped; 1 when MITM is on and not
     * skipped. It then returns 0 when whitelisted with MITM off, or when not skipped. The final 16
     * is therefore reached only when the check is skipped.
     */
    public static int getWifiCheckResult(final Context context) {
        final DataCollectWrapper checker = new DataCollectWrapper(context, 2);
        if (!checker.isWifiConnected()) {
            return 8;
        }

        final String bssid = NetworkUtils.getConnectedWifiBssid(context);

        Utils.logSevereTagged("WifiCheckResult", "SSID:" + NetworkUtils.getNetworkId(context) + ";BSSID:" + bssid);

        final boolean scoringEnabled = NetworkUtils.netLogger.isListed(bssid);
        if (scoringEnabled) {
            if (EmojiProviderResolver.isWhitelistSupported() && !isSecureConnection()) {
                return 0;
            }
        }

        if (!isEnabled()) {
            return 4;
        }

        if (!EmojiProviderResolver.isWhitelisted()) {
            if (!AppUtils.isWifiCheckSkipped(context)) {
                return 2;
            }
        }
        if (isSecureConnection()) {
            if (!AppUtils.isWifiCheckSkipped(context)) {
                return 1;
            }
        }
        if (EmojiProviderResolver.isWhitelisted() && !isSecureConnection() || !AppUtils.isWifiCheckSkipped(context)) {
            return 0;
        }
        return 16;
    }

    public static boolean isEnabled() {
        return enabled.get();
    }

    public static void setCheckInProgress(boolean inProgress) {
        checkInProgress.set(inProgress);
    }

}
