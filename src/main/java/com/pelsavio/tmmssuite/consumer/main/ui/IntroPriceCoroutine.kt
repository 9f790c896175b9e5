/*
 * Fills the intro-price popup from the first SKU in the list. It stores that SKU on the holder,
 * reports success through the callback, then derives a discount percentage and the period-specific
 * price texts. The activity is reached through the holder's handler, and all text goes onto its
 * binding views. An empty list throws on the first index access, before anything is stored.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import com.android.billingclient.api.SkuDetails
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import kotlin.math.ceil

fun PurchaseJobHolder.introPriceCoroutine(
    skuDetails: List<SkuDetails>,
    callback: (Boolean, Int) -> Unit
) {

    this.skuDetails = skuDetails[0]
    // The callback fires before any popup text is set, so its receiver sees the stored SKU but not
    // yet the filled views.
    callback.invoke(true, 0)


    with(skuDetails[0]) {

        val activity = this@introPriceCoroutine.handler as IntroPricePopActivity

        val cb: (String?) -> Unit = { d -> activity.setDiscountText(d) }

        // The percentage is computed only when both price strings are non-empty and the intro
        // price either starts with a digit or shares its first character with the original price,
        // such as a common currency sign.
        if (introductoryPrice.isNotEmpty() && originalPrice.isNotEmpty() &&
            (introductoryPrice[0].isDigit() || introductoryPrice[0] == originalPrice[0])
        ) {
            val origin = originalPriceAmountMicros
            val introPrice = introductoryPriceAmountMicros
            // Discount percentage, rounded up
            val discount = ceil((origin.toDouble() - introPrice) / origin * 100).toInt()
            // Amounts are in micros: 3,000,000 original and 1,000,000 intro give 66.67, rounded up
            // to "67", while results of 0 or of 100 and beyond pass null.
            val strRand = if (discount in 1..99) discount.toString() else null
            cb.invoke(strRand)
        } else {
            cb.invoke(null)
        }


        val period = subscriptionPeriod
        val introPrice = introductoryPrice
        val renewPrice = originalPrice



        when (period) {
            "P1M" -> {
                activity.run {
                    val message = getString(R.string.intro_price_pop_desc_first_3_months, introPrice)
                    val spanString = SpannableString(message)
                    val start = message.indexOf(introPrice)

                    // StyleSpan(1) is bold, covering just the intro price inside the formatted
                    // message.
                    spanString.setSpan(StyleSpan(1), start, start + introPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    binding.priceDesc.text = spanString


                    binding.renewDesc.text = getString(R.string.intro_price_pop_desc_renew_monthly_2, renewPrice)
                    binding.detailText.text = getString(R.string.intro_price_details_first_3_month, renewPrice)
                }
            }
            "P1Y" -> {
                activity.run {
                    val message = getString(R.string.intro_price_pop_desc_first_year, introPrice)
                    val spanString = SpannableString(message)
                    val start = message.indexOf(introPrice)

                    spanString.setSpan(StyleSpan(1), start, start + introPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    binding.priceDesc.text = spanString


                    binding.renewDesc.text = getString(
                        R.string.intro_price_pop_desc_renew_yearly_2,

                        renewPrice
                    )
                    binding.detailText.text =
                        getString(R.string.intro_price_details_first_year, renewPrice)
                }
            } else -> {
                        // Any period other than monthly or yearly hides all three description
                        // views instead of filling them.
                        activity.run {
                            binding.priceDesc.visibility = View.GONE
                            binding.renewDesc.visibility = View.GONE
                            binding.detailText.visibility = View.GONE
                        }
            }
        }
    }


}
