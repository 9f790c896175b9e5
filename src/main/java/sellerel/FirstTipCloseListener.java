/*
 * Handles the close click on the first-tip page. It logs the close, records it through AppPrefs,
 * finishes the activity and clears the activity's static instance reference.
 */
package sellerel;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.guide.FirstTipOriginalActivity;

import app.Utils;

import prefs.AppPrefs;

public final class FirstTipCloseListener implements View.OnClickListener {
    public final FirstTipOriginalActivity activity;

    @Override
    public void onClick(View v) {
        Utils.logSevereTagged(FirstTipOriginalActivity.TAG, "Close the first time tips page...");
        AppPrefs.markFirstTipClosed();
        activity.finish();
        // Clearing the static reference stops it from pointing at the activity once that activity
        // is finished.
        FirstTipOriginalActivity.instance = null;
    }

    public FirstTipCloseListener(final FirstTipOriginalActivity activity) {
        this.activity = activity;
    }
}
