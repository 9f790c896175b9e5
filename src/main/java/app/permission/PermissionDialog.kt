/*
 * Shows one of two permission prompts, chosen by the type fixed at construction: type 0 builds an
 * accessibility explanation dialog, and any other type builds a location permission dialog. Both
 * inflate a layout and fill its text from string resources. An inserted name is styled by finding
 * the format placeholder in the unformatted template and mapping its position onto the formatted
 * text. The dialog is then shown through AlertDialogBuilder, and the success callback goes to a
 * button listener or, for accessibility, is called when building fails.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.AppContextHolder
import app.config.AppPermissionUtils
import dialog.AlertDialogBuilder
import app.lockscreen.listeners.DialogActionListener
import app.text.TextViewHelper
import app.ui.click.ClickHandler
import app.ui.click2.DebouncedClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AccessibilityGuideHandler

class PermissionDialog(private val type: Int) : Function3<Activity, Function0<Any?>?, Function0<Any?>?, Unit> {

    override fun invoke(
        activity: Activity,
        successCallback: (() -> Any?)?,
        cancelCallback: (() -> Any?)?
    ) {
        // Type 0 selects the accessibility dialog; every other value, not only 1, selects the
        // location dialog.
        when (type) {

            0 -> showAccessibilityDialog(
                activity,
                successCallback
            )

            else -> showLocationPermissionDialog(
                activity,
                successCallback
            )
        }
    }

    /**
     * Any Throwable while building or showing, such as a missing view or a template without the
     * placeholder, is caught; the success callback is then invoked and a toast is shown, so the
     * caller still moves on.
     */
    fun showAccessibilityDialog(activity: Activity, successCallback: (() -> Any?)?) {
        try {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_a11y_permission, null)
            // The application context, not the activity, supplies the strings and is handed to the
            // click handlers; when it is null the !! throws into the catch below.
            val context = AppContextHolder.context!!
            view.findViewById<TextView>(R.id.a11y_intro_text)!!.text = context.getString(
                R.string.turn_on_a11y_desc,
                context.getString(com.pelsavio.trendvpn.R.string.app_name),
                context.getString(com.pelsavio.trendvpn.R.string.app_name)
            )
            val appName = context.getString(com.pelsavio.trendvpn.R.string.app_name)

            // Each guide line shows the app name in bold at the placeholder position
            val guide1 = context.getString(R.string.turn_on_a11y_guide_2_1)
            // The start is found in the unformatted template, which holds because formatting
            // leaves the text before the placeholder unchanged; the end adds the app name's
            // length. Example: template "Tap %1$s" and name "Foo" give start 4 and end 7, bolding
            // "Foo" in "Tap Foo". A missing placeholder gives -1, and setSpan then throws.
            val start1 = guide1.indexOf("%1\$s")
            val end1 = appName.length + start1
            val text1 = String.format(guide1, appName)
            val builder = SpannableStringBuilder(text1)
            builder.setSpan(StyleSpan(1), start1, end1, 17)

            val guide2 = context.getString(R.string.turn_on_a11y_guide_2_2)
            val start2 = guide2.indexOf("%1\$s")
            val end2 = appName.length + start2
            val text2 = String.format(guide2, appName)
            val builder1 = SpannableStringBuilder(text2)
            builder1.setSpan(StyleSpan(1), start2, end2, 17)

            // The two styled lines and a plain third line are shown as bullet items in that order.
            val items = ArrayList<SpannableStringBuilder>()
            items.add(builder)
            items.add(builder1)
            val guide3 = context.getString(R.string.turn_on_a11y_guide_2_3)
            items.add(SpannableStringBuilder(guide3))
            val tvDetailItem1 = view.findViewById<TextView>(R.id.a11y_detail_items)!!
            TextViewHelper.setBulletItems(tvDetailItem1, items)

            val showMeHow: View = view.findViewById<TextView>(R.id.a11y_show_me_how)!!
            showMeHow.setOnClickListener(DebouncedClickListener(AccessibilityGuideHandler(context, 1)))

            val dialogBuilder = AlertDialogBuilder(activity)
            dialogBuilder.title = null
            dialogBuilder.customView = view
            dialogBuilder.setNegativeButton(R.string.not_now, DismissClickListener(0))
            dialogBuilder.setPositiveButton(R.string.ok, DialogActionListener(context, 2))
            val dialog = dialogBuilder.create()
            // The labels given to the builder (ok and not_now) are overwritten once the dialog
            // exists: the positive button becomes "next" in white on the red background, and the
            // negative button becomes "cancel".
            val positiveButton = dialog.getButton(-1)
            val negativeButton = dialog.getButton(-2)
            positiveButton.setText(R.string.next)
            positiveButton.setTextColor(context.resources.getColor(com.pelsavio.landedor_sdk.R.color.white))
            dialog.getButton(-1).background = context.resources.getDrawable(R.drawable.btn_common_red)
            negativeButton.setText(R.string.cancel)
            dialog.show()
        } catch (e: Throwable) {
            e.printStackTrace()
            successCallback?.invoke()
            Toast.makeText(activity.applicationContext, activity.getString(R.string.permission_toast_2), 1)
                .show()
        }
    }

    /**
     * With coarse location not yet granted, an explanation dialog is shown; otherwise a shorter
     * dialog asks again for precise location. Both hand successCallback to the OK button's
     * listener with different listener ids. Exceptions here are only printed, so on failure the
     * callback is never invoked.
     */
    fun showLocationPermissionDialog(activity: Activity, successCallback: (() -> Any?)?) {
        try {
            if (!AppPermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_location_permission, null)
                val content0 = view.findViewById<TextView>(R.id.location_permission_dialog_content_0)!!
                val content1 = view.findViewById<TextView>(R.id.location_permission_dialog_content_1)!!
                val content2 = view.findViewById<TextView>(R.id.location_permission_dialog_content_2)!!
                val desc = activity.getString(
                    R.string.location_wifi_checker_desc_1,
                    activity.getString(com.pelsavio.trendvpn.R.string.app_name)
                )
                val applicationInfo = activity.applicationInfo
                // The precise-location line appears only when both the device and the app's target
                // SDK are 31 or higher; a null applicationInfo counts as target 0.
                if (Build.VERSION.SDK_INT >= 31 && (applicationInfo?.targetSdkVersion ?: 0) >= 31) {
                    content0.visibility = View.VISIBLE
                    content1.text = desc
                    // Bold and darken the inserted "precise location" text
                    val popupDesc = activity.getString(R.string.precise_location_popup_desc)
                    val start = popupDesc.indexOf("%1\$s")
                    // The span end is measured back from the end of the formatted string by the
                    // template's tail length, so the inserted word's length is never needed; 4 is
                    // the length of "%1$s". Example: "Allow %1$s now" has 14 chars, start 6 and
                    // tail 4; with "precise" the result has 17 chars and end 13, which styles
                    // "precise".
                    val tailLength = popupDesc.length - start - 4
                    val formatted = activity.getString(
                        R.string.precise_location_popup_desc,
                        activity.getString(R.string.precise_location)
                    )
                    val spannable = SpannableString(formatted)
                    val end = spannable.length - tailLength
                    spannable.setSpan(StyleSpan(1), start, end, 33)
                    val parseColor = Color.parseColor("#222222")
                    spannable.setSpan(ForegroundColorSpan(parseColor), start, end, 33)
                    content0.text = spannable
                } else {
                    content0.visibility = View.GONE
                    // Bold and darken the inserted app name
                    val descFormat = activity.getString(R.string.location_wifi_checker_desc_1)
                    val start = descFormat.indexOf("%s")
                    // This uses the same tail method with the two-character "%s" placeholder,
                    // applied to desc, which already holds the app name; the template must contain
                    // "%s" literally. Example: "Hi %s!" gives start 3 and tail 1, and "Hi Foo!"
                    // gives end 6, which styles "Foo".
                    val tailLength = descFormat.length - start - 2
                    val spannable = SpannableString(desc)
                    val end = spannable.length - tailLength
                    spannable.setSpan(StyleSpan(1), start, end, 33)
                    val parseColor = Color.parseColor("#222222")
                    spannable.setSpan(ForegroundColorSpan(parseColor), start, end, 33)
                    content1.text = spannable
                }
                content2.setText(R.string.location_wifi_checker_desc_2)
                val privacy = view.findViewById<View>(R.id.location_permission_dialog_privacy)!!
                // The privacy link is handled by ClickHandler with id 23, wrapped in
                // DebouncedClickListener.
                privacy.setOnClickListener(DebouncedClickListener(ClickHandler(activity, 23)))
                val dialogBuilder = AlertDialogBuilder(activity)
                dialogBuilder.title = null
                dialogBuilder.customView = view
                dialogBuilder.setNegativeButton(R.string.ok, CallbackClickListener(0, successCallback))
                dialogBuilder.show()
            } else {
                // This branch runs when coarse location is already granted: the message names
                // precise location, and the only button again carries successCallback.
                val dialogBuilder = AlertDialogBuilder(activity)
                dialogBuilder.title = null
                val message = activity.getString(
                    R.string.precise_location_request_again,
                    activity.getString(R.string.precise_location)
                )
                dialogBuilder.message = SpannableStringBuilder(message)
                dialogBuilder.setNegativeButton(R.string.ok, CallbackClickListener(1, successCallback))
                dialogBuilder.show()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * These are shared instances; each holds only its type, so reusing them across activities
     * carries no per-call state.
     */
    companion object {
        val accessibilityDialog = PermissionDialog(0)

        val locationDialog = PermissionDialog(1)
    }
}
