package mitarix

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.ui.click2.DebouncedClickListener
import listeners.ClickHandler
import com.airbnb.epoxy.EpoxyHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import dialog.config.DialogConfig
import events.EventBus

/**
 * Holders extend this base; bindItem fills their views and skips any null button or bus.
 */
abstract class MitaRixBinding : EpoxyHolder() {
    companion object {
        fun bindItem(
            data: DialogConfig,
            bus: EventBus?,
            titleView: TextView,
            descView: TextView,
            iconView: ImageView,
            mainButtonView: Button?,
            ignoreButtonView: TextView?
        ) {
            titleView.text = data.message
            // For other titles, the button text goes into the description unstyled.
            if (data.title != "ScanResult") {
                descView.text = data.buttonText
            } else {
                val ctx = descView.context
                // Null button text becomes empty, so the span below covers nothing.
                val buttonText = data.buttonText ?: ""
                // Highlight the leading digits of the scan result text
                val endIndex = buttonText.takeWhile { it.isDigit() }.count()
                // Example: "12 items" gives endIndex 2, so "12" turns red. With no leading digits
                // the span has zero length.
                val spannable = SpannableString(buttonText)
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.status_red)),
                    0,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                descView.text = spannable
            }
            iconView.setImageResource(data.iconRes)
            // The main button is hidden for informational (cancelable) items.
            mainButtonView?.isVisible = !data.cancelable
            mainButtonView?.text = data.checkboxLabel
            // The main button runs the item's action (onConfirm) with the button's context.
            mainButtonView?.setOnClickListener(DebouncedClickListener(ClickHandler(12, data, mainButtonView)))

            // Only ignorable items (enabled) show the ignore button; it posts IgnoreEvent(item key)
            // on the passed bus, and nothing when bus is null.
            ignoreButtonView?.isVisible = data.enabled
            ignoreButtonView?.setOnClickListener(DebouncedClickListener(ClickHandler(13, bus, data)))
        }
    }
}
