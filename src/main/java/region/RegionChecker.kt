/*
 * Decides whether SAGA applies from the country of the first configured locale, falling back to
 * the JVM default locale when no context is available.
 */
package region

import app.AppContextHolder
import java.util.Locale

object RegionChecker {
    /** SAGA (the carriers' fraud SMS service) exists only in Japan. */
    @JvmStatic
    fun isSagaSupported(): Boolean {
        val context = AppContextHolder.getContext()
        // locales.get(0) is the top-priority locale. ignoreCase also matches a lower-case country
        // code.
        val locale = context?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
        return "JP".equals(locale.country, ignoreCase = true)
    }
}
