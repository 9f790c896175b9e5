/*
 * Validates and saves the address typed into ManualAddEmailAddress when the view is clicked. An
 * address that matches the pattern replaces the activity's current one through
 * emailStore.replaceEmail. A result of -2 or -1 shows a toast and keeps the screen open, and an
 * unchanged address simply closes it. In edit mode an empty entry stores a placeholder instead,
 * and any other text shows a format error.
 */
package settings.email;

import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.settings.ui.ManualAddEmailAddress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SaveEmailClickListener implements View.OnClickListener {
    public final ManualAddEmailAddress activity;

    public SaveEmailClickListener(ManualAddEmailAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ManualAddEmailAddress activity = this.activity;
        String email = activity.emailInput.getText().toString();
        Matcher matcher = Pattern.compile("^([\\w\\-]+)([\\w\\.\\-]*)@([\\w\\-]+)\\.([\\w\\-]*)\\w+([-.]\\w+)*$").matcher(email);
        int result;
        if (matcher.find()) {
            // Saving the same address closes the screen without calling replaceEmail.
            if (email.equals(activity.email)) {
                activity.finish();
                return;
            }
            // -2: the address is already saved, -1: no room for another address
            result = activity.emailStore.replaceEmail(activity.email, email);
            if (result == -2) {
                ManualAddEmailAddress.showToast(activity, R.string.email_already_exists);
                return;
            }
            if (result == -1) {
                ManualAddEmailAddress.showToast(activity, R.string.email_number_overflow);
                return;
            }
        } else if (activity.isEdit && "".equals(email)) {
            // An empty entry switches between two placeholder addresses
            if (activity.emailStore.emails.contains("fake1")) {
                activity.emailStore.replaceEmail(activity.email, "fake2");
            } else {
                activity.emailStore.replaceEmail(activity.email, "fake1");
            }
            activity.finish();
            return;
        } else {
            ManualAddEmailAddress.showToast(activity, R.string.email_style_wrong);
            return;
        }
        // Reached only when replaceEmail returned something other than -2 or -1.
        ManualAddEmailAddress.showToast(activity, R.string.other_email_added);
        activity.finish();
    }
}
