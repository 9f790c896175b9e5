/*
 * Builds one spannable text and sets it on the view in a single assignment.
 */
package app.text

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.widget.TextView

/**
 * Text helpers for dialogs.
 */
object TextViewHelper {
    /** Shows the items as a bulleted list, one per line. */
    @JvmStatic
    fun setBulletItems(textView: TextView, items: List<CharSequence>) {
        val text = SpannableStringBuilder()
        items.forEachIndexed { index, item ->
            val start = text.length
            text.append(item)
            // The span covers only the item, not the newline. Items "a" and "b" give "a\nb", with
            // bullets on 0–1 and 2–3 and a gap of 16 px.
            text.setSpan(BulletSpan(16), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // No newline follows the last item, and an empty list gives empty text.
            if (index < items.size - 1) {
                text.append("\n")
            }
        }
        textView.text = text
    }
}
