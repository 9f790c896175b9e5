/*
 * Builds the renewal address from AppConfig's page URL for the full edition's renewal page.
 */
package app.store

import android.content.Context
import android.net.Uri
import com.bumptech.glide.AppConfig

/**
 * Addresses of the store pages.
 */
object StoreUrls {
    /**
     * The renewal page for this device's locale and licence key.
     */
    @JvmStatic
    fun buildRenewUrl(context: Context, locale: String?, authKey: String?): String {
        // A null locale or key still adds its parameter, empty, as in locale=&ak=. Values are
        // percent-encoded and joined to any existing query with &.
        return Uri.parse(AppConfig.getPageUrl(context, "Full", "RENEW")).buildUpon()
            .appendQueryParameter("locale", locale ?: "")
            .appendQueryParameter("ak", authKey ?: "")
            .build()
            .toString()
    }
}
