/*
 * Derives Wi-Fi security answers from boolean flags that the last Wi-Fi check left in
 * WifiCheckStore. Before any check has run, the defaults read as secure. The combined answers
 * reuse the raw flags, so changing a default changes every answer built on it.
 */
package resolver;

import app.wifi2.WifiCheckStore;

/**
 * The security of the connected Wi-Fi as the last Wi-Fi check found it (WifiCheckStore): its
 * encryption and password, and whether a trusted network counts as safe.
 */
public final class EmojiProviderResolver {

    /** The network uses a secure encryption (WPA2, WPA3, EAP); true until a check says otherwise. */
    public static boolean isWpaEncrypted() {
        return WifiCheckStore.store.decodeBool("wifi_check_encrypt", true);
    }

    /**
     * Same answer and default as isWpaEncrypted.
     */
    public static boolean isEncryptionSecure() {
        return isWpaEncrypted();
    }

    /** The network uses an old encryption whose password is easily found (WEP, WPA). */
    public static boolean isWeakPassword() {
        // Defaults to false, so before any check the password is not reported as weak.
        return WifiCheckStore.store.decodeBool("wifi_weak_password", false);
    }

    /** The network's encryption raises no risk. */
    public static boolean isWhitelisted() {
        // Example: encrypt true and weak false gives true. A network with encrypt true but weak
        // true gives false.
        return isWpaEncrypted() && !isWeakPassword();
    }

    /** The user trusts networks (the trusted list applies). */
    public static boolean isTrustListEnabled() {
        // Constant true, so trusted-list handling always applies.
        return true;
    }

    /** Wi-Fi risk alerts are turned off. */
    public static boolean isAlertMuted() {
        return !settings.AppSettings.isWifiAlertEnabled();
    }

    /** A network the user trusts counts as safe when no man-in-the-middle was found on it. */
    public static boolean isWhitelistSupported() {
        // True exactly when WifiCheckStore.isMitmCheckEnabled() returns false.
        return !WifiCheckStore.isMitmCheckEnabled();
    }
}
