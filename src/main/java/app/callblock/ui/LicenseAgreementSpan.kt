/*
 * Clickable text span that opens the call-block licence agreement URL, looked up from AppConfig by
 * section and key, using the application-wide context rather than the clicked view's.
 */
package app.callblock.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.AppContextHolder
import app.config.AppUtils
import com.bumptech.glide.AppConfig

class LicenseAgreementSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = AppContextHolder.context

        AppUtils.openUrl(
            context,
            AppConfig.getUrl(
                context,
                "CallBlock",
                "LicenseAgreement"
            )
        )
    }

    /**
     * The base span styles the text in the link colour and underlines it; the underline is then
     * turned off, so the link keeps the colour only.
     */
    final override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
