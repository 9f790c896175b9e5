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
            // The main button is hidden for cancelable items.
            mainButtonView?.isVisible = !data.cancelable
            mainButtonView?.text = data.hint
            mainButtonView?.setOnClickListener(DebouncedClickListener {
                data.onClick()
                // Sent on the app-wide bus rather than the bus parameter, so it fires even when
                // bus is null.
                App.ctx.eventBus.send(BaseEvent.MitaRixIgnoreClick(data.title))
                if (data.isDismissOnGoToFix) {
                    // The sheet closes 200 ms after the click handling is sent.
                    mainButtonView.postDelayed({
                        App.ctx.eventBus.send(BaseEvent.CloseMitaRixBottomSheet)
                    }, 200)
                }
            })

            ignoreButtonView?.isVisible = data.dismissOnTouch
            ignoreButtonView?.setOnClickListener(DebouncedClickListener {
                App.ctx.eventBus.send(BaseEvent.MitaRixIgnoreClick(data.title))
                // MitaRixIgnore goes only to the passed bus; when bus is null it is dropped.
                bus?.send(BaseEvent.MitaRixIgnore(data))
            })
        }
    }
}
