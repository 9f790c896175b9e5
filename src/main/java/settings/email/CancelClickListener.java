/*
 * Closes the given ManualAddEmailAddress activity by calling finish when the view is clicked, and
 * does nothing else.
 */
package settings.email;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.settings.ui.ManualAddEmailAddress;

public final class CancelClickListener implements View.OnClickListener {
    public final ManualAddEmailAddress activity;

    public CancelClickListener(ManualAddEmailAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
