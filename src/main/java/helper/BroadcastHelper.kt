/*
 * Stateless helpers. checkMonthlyPrice and matchesPrice always give the same answer as
 * isApproximatePrice, and checkPriceCurrency builds on currencyPrefix.
 */
package helper

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import java.util.Currency

/**
 * Small helpers of the purchase pages (the monthly price shown for a longer plan, its currency)
 * and of opening a system settings page by its action.
 */
object BroadcastHelper {

    /**
     * Whether the monthly price text is only an approximation of a plan of [years] years costing
     * [priceMicros]: the text times the months is not the plan's price. An unreadable text counts
     * as approximate.
     */
    @JvmStatic
    fun isApproximatePrice(years: Int, priceMicros: Long, monthlyText: String?): Boolean {
        // Strips commas, then keeps only digits and dots, so "$1,299.99/mo" becomes 1299.99. A
        // text with no digits, or with two dots, parses to null and so returns true.
        val monthly = monthlyText?.replace(",", "")?.filter { it.isDigit() || it == '.' }?.toDoubleOrNull() ?: return true
        // A plan of zero or fewer years counts as one, so months is at least 12.
        val months = 12 * maxOf(years, 1)
        // Compares in micros after rounding. For example, 9.99 a month over 1 year is 119.88, that
        // is 119,880,000 micros, so a priceMicros of 119,880,000 gives false.
        return Math.round(monthly * months * 1_000_000) != priceMicros
    }

    @JvmStatic
    fun checkMonthlyPrice(years: Int, priceMicros: Long, monthlyText: String?): Boolean =
        isApproximatePrice(years, priceMicros, monthlyText)

    @JvmStatic
    fun matchesPrice(years: Int, priceMicros: Long, monthlyText: String?): Boolean =
        isApproximatePrice(years, priceMicros, monthlyText)

    /** Whether the price text starts with its currency's symbol. */
    @JvmStatic
    fun checkPriceCurrency(priceText: String?, currencyCode: String?): Boolean =
        priceText != null && priceText.startsWith(currencyPrefix(priceText, currencyCode))

    /** The currency symbol that a price text starts with, e.g. "¥" of "¥1,200" ("" when none). */
    @JvmStatic
    fun currencyPrefix(priceText: String?, currencyCode: String?): String {
        if (priceText.isNullOrEmpty()) {
            // With no text, falls back to the symbol that java.util.Currency gives for the code.
            // An unknown code throws inside runCatching and yields an empty string, and so does a
            // null code.
            return currencyCode?.let { runCatching { Currency.getInstance(it).symbol }.getOrNull() } ?: ""
        }
        // Otherwise takes everything before the first digit, trimmed, so "US$ 4.99" gives "US$". A
        // text with no digit returns the whole text, trimmed.
        return priceText.takeWhile { !it.isDigit() }.trim()
    }

    /** Opens the settings page of an action; a device without it is told nothing. */
    @JvmStatic
    fun sendAction(context: Context, action: String) {
        try {
            context.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
