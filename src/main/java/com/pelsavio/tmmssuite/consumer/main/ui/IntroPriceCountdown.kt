/*
 * Drives the intro-price countdown on IntroPricePopActivity. Each second a suspend loop works out
 * the seconds left from the stored start time and the A/B test duration, then writes them to the
 * activity. It logs the page view once and posts the six digit images to the main dispatcher. The
 * loop stops when the activity clears isCountdownActive, or through the cap check at its end.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.tracker.ABTest
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import billing2.IntroPriceChecker

/**
 * Refreshes the countdown digits once a second until isCountdownActive turns false.
 */
suspend fun introPriceCountdown(startTime: Long, activity: IntroPricePopActivity) {
    var specialOfferStartTime = startTime
    var currentTime: Long
    activity.isCountdownActive = true

    while (activity.isCountdownActive) {
        currentTime = System.currentTimeMillis()

        // A start time later than now is reset to now and saved, so the elapsed time is never
        // negative.
        if (currentTime < specialOfferStartTime) {
            specialOfferStartTime = currentTime
            IntroPriceChecker.store?.encode("specialOfferStartTime", currentTime)
        }

        val diff: Long
        var temp: Long = currentTime - specialOfferStartTime

        val duration = ABTest.getIntroPricePopDurationInMillis()
        // Elapsed time is capped at the duration, so the remaining seconds bottom out at 0.
        // Example: a duration of 3,600,000 ms with 4,000,000 ms elapsed gives temp 3,600,000 and
        // diff 0.
        if (temp > duration) {
            temp = duration
        }
        diff = (ABTest.getIntroPricePopDurationInMillis() - temp) / 1000
        activity.countdownSeconds = diff

        // tracked lives on the activity, so the page view is logged once per activity even if this
        // function is started again.
        if (!activity.tracked) {
            activity.tracked = true
            FireBaseTracker.getInstance(activity).trackIntroPricePageShown(
                activity.intent.getStringExtra("k_from"),
                activity.intent.getStringExtra("k_sku"),
                diff
            )
        }

        // Example: diff 3725 gives 1 hour, 2 minutes and 5 seconds, so hmsStr is 010205, and each
        // character picks one digit image.
        val hour = diff / 3600
        val minutes = diff % 3600 / 60
        val second = diff % 60

        val hmsStr = String.format("%02d%02d%02d", hour, minutes, second)

        // The image updates are launched on Dispatchers.Main.immediate through n_2.c(). Any
        // exception is printed and the loop carries on with the next second.
        n_2.c().launch(Dispatchers.Main.immediate) {
            try {
                with(activity.binding) {
                    hourTens.setImageResource(activity.getNumberDrawableRes(hmsStr[0]))
                    hourOnes.setImageResource(activity.getNumberDrawableRes(hmsStr[1]))

                    minuteTens.setImageResource(activity.getNumberDrawableRes(hmsStr[2]))
                    minuteOnes.setImageResource(activity.getNumberDrawableRes(hmsStr[3]))

                    secondTens.setImageResource(activity.getNumberDrawableRes(hmsStr[4]))
                    secondOnes.setImageResource(activity.getNumberDrawableRes(hmsStr[5]))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // temp is capped at the duration, so this exit is reached only if the duration is at least
        // 24 hours. Otherwise the loop ends only through isCountdownActive.
        if (temp >= 24 * 60 * 60 * 1000L) {
            break
        }

        delay(1000)
    }
}
