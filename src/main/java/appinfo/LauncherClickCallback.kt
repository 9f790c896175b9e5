/*
 * reportItems is computed once, during construction, from leakBits read as a hex BigInteger, so
 * later changes to the catalog don't reach it. Hex that doesn't parse gives null, as an empty
 * value does.
 */
package appinfo

import android.app.Activity
import android.graphics.drawable.Drawable
import app.ralvelix.RalveLixParser
import issue.ReportItem
import issue.ReportTarget
import java.math.BigInteger

/**
 * The privacy report of one scanned app or file: the catalog's privacy items whose bit is set in
 * the leak bits (hex), or null when there are no leak bits.
 */
class LauncherClickCallback(
    val activity: Activity,
    val packageName: String?,
    val label: String?,
    val version: String?,
    val icon: Drawable?,
    val leakBits: String?,
    val target: ReportTarget,
    val found: Boolean,
) {
    @JvmField
    val reportItems: Array<ReportItem?>? = buildItems()

    private fun buildItems(): Array<ReportItem?>? {
        if (leakBits.isNullOrEmpty()) return null
        val bits = try {
            BigInteger(leakBits, 16)
        } catch (e: NumberFormatException) {
            return null
        }
        val items = ArrayList<ReportItem?>()
        // Holds the catalog list's monitor for the whole loop.
        synchronized(RalveLixParser.privacyItems) {
            for (item in RalveLixParser.privacyItems) {
                // Catalog entries that are null or have no code are skipped.
                val code = item?.code ?: continue
                // An item is listed when any bit of its code is set in the leak bits: with bits
                // 0x5, code 4 gives 4 and is listed, while code 2 gives 0 and is skipped.
                if (bits.and(code) != BigInteger.ZERO) {
                    items.add(ReportItem(item.name, item.description, item.securityLevel))
                }
            }
        }
        // Valid bits that match no item give an empty array, not null.
        return items.toTypedArray()
    }
}
