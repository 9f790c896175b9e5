/*
 * Builds the scan card's result line from one of two string resources, the singular one for
 * exactly one issue and the plural one otherwise, with the count in bold and the time text
 * HTML-escaped.
 */
package text;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** The "N issues found, last scan ..." line of the scan card, as HTML with the count in bold. */
public final class HtmlFormatter {
    private HtmlFormatter() {
    }

    public static String format(Context context, int count, String timeText) {
        String bold = "<b>" + count + "</b>";
        String ago = TextUtils.htmlEncode(timeText == null ? "" : timeText);
        return count == 1
                ? context.getString(R.string.scan_issue_found_ago, bold, ago)
                : context.getString(R.string.scan_issues_found_ago, bold, ago);
    }
}
