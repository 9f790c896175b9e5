/*
 * Makes a new DecimalFormat on each call, so the separators follow the default locale at that
 * moment.
 */
package formatting

import java.text.DecimalFormat

/** Formats a price amount with grouping and at most two decimals, e.g. 1234.5 as "1,234.5". */
object PriceFormatter {
    @JvmStatic
    fun format(amount: Float): String = DecimalFormat("#,##0.##").format(amount.toDouble())
}
