/*
 * Attach-state listener that, when its TextView leaves the window, strips clickable and image
 * spans from the view's text and sets that text again. Attaching does nothing.
 */
package app.ui2;

import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

public final class SpanClearListener implements View.OnAttachStateChangeListener {
    public final TextView textView;

    public SpanClearListener(TextView textView) {
        super();
        this.textView = textView;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        TextView textView = this.textView;

        try {
            // Only SpannableString text is changed; other CharSequence types, such as
            // SpannedString or SpannableStringBuilder, are left as they are.
            if (textView.getText() instanceof SpannableString) {
                SpannableString spannable = (SpannableString) textView.getText();
                int spanStart = 0;
                int spanEnd = spannable.length();
                // Asking for Object.class over the full length returns every span; the loop
                // removes only ClickableSpan and ImageSpan instances.
                Object[] spans = spannable.getSpans(spanStart, spanEnd, Object.class);

                for (Object span : spans) {
                    if (span instanceof ClickableSpan || span instanceof ImageSpan) {
                        spannable.removeSpan(span);
                    }
                }

                // Setting the text again makes the view redraw without the removed spans.
                textView.setText(spannable);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
}
