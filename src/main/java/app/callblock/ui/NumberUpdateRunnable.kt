/*
 * Runnable for the dialer screen, chosen by `action`. Action 0 shows status 101 with the given
 * text. Any other action stores the text as the static dialed number, shows it, ends the loading
 * state and queues further work on a background executor. It changes views, so it must run on the
 * main thread.
 */
package app.callblock.ui

import android.os.AsyncTask
import androidx.activity.SwitchRunnable
import com.pelsavio.callblock.ui.CallDialerActivity

class NumberUpdateRunnable(
    private val activity: CallDialerActivity,
    private val text: String,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val num =
                    CallDialerActivity.dialedNumber
                activity.showStatus(
                    101,
                    text
                )
            }

            else -> {
                val num =
                    CallDialerActivity.dialedNumber
                // Sets the static before queuing the background task below, so anything reading it
                // afterwards sees the new number.
                CallDialerActivity.dialedNumber =
                    text
                activity.binding.numberText.text =
                    text
                activity.setLoading(false)
                // AsyncTask.execute runs the SwitchRunnable off the main thread on AsyncTask's
                // shared serial executor.
                AsyncTask.execute(
                    SwitchRunnable(
                        activity,
                        17
                    )
                )
            }
        }
    }
}
