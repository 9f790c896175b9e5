/*
 * Closes the question screen without starting log collection, so nothing is sent.
 */
package upload;

import android.app.Activity;
import android.view.View;

/**
 * "Cancel" of the log upload question: nothing is sent.
 */
public class CancelUploadListener implements View.OnClickListener {
    private final Activity activity;

    public CancelUploadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
