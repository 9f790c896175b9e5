/*
 * Click listener for the license debug screen whose behavior is fixed by the public constructor
 * that built it. Argument order (gson, debug) gives mode 1, which only shows a toast. Order
 * (debug, gson) gives mode 0, which records a subscription notification.
 */
package app.debug

import android.view.View
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.AppContextHolder
import com.google.gson.Gson
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction
import com.pelsavio.tmmssuite.debug.LicenseStatusDebug
import com.pelsavio.tmmssuite.license.IAPNotificationType

class DebugClickListener private constructor(
    private val mode: Int,
    private val gson: Gson,
    private val debug: LicenseStatusDebug
) : View.OnClickListener {

    // Shows a toast that the feature is unavailable
    constructor(gson: Gson, debug: LicenseStatusDebug) : this(1, gson, debug)

    // Adds a subscription notification and shows the list as JSON
    constructor(debug: LicenseStatusDebug, gson: Gson) : this(0, gson, debug)

    override fun onClick(v: View?) {
        if (mode != 0) {
            Toast.makeText(AppContextHolder.INSTANCE, "Not available for non-debug builds.", Toast.LENGTH_SHORT).show()
            return
        }
        // Appends a notification stamped with the current time and typed from the spinner, so a
        // selection of renewed becomes SUBSCRIPTION_RENEWED. It then shows the whole list as JSON
        // and posts a follow-up action to the scroll view.
        debug.apply {
            notifications.add(
                IAPNotificationType(
                    System.currentTimeMillis(),
                    "SUBSCRIPTION_${(binding.grantType as Spinner).selectedItem}".uppercase())
            )
            (binding.view as TextView).text = gson.toJson(notifications)
            (binding.subjectToken as ScrollView).post(DelayedAction(debug, 9))
        }
    }
}
