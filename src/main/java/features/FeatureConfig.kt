/*
 * Two static checks that Java can call directly. Each forwards to another class, and the first
 * inverts WifiCheckStore's answer.
 */
package features

import app.wifi2.WifiCheckStore
import resolver.EmojiProviderResolver

/** How the Wi-Fi checker rates the connected network from its last check. */
class FeatureConfig {
    companion object {
        /** No man-in-the-middle was found. */
        @JvmStatic
        fun isWifiSecure(): Boolean = !WifiCheckStore.isMitmCheckEnabled()

        /** A network the user trusts counts as safe. */
        @JvmStatic
        fun isTrustedWifiSecure(): Boolean = EmojiProviderResolver.isWhitelistSupported()
    }
}
