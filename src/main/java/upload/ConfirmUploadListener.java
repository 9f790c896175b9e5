/*
 * Starts log collection through SecurityUtils and then closes the question screen.
 */
package upload;

import android.app.Activity;
import android.view.View;

import app.security.SecurityUtils;

/**
 * "Send" of the log upload question: the logs are collected and sent (LogCollectionReceiver ->
 * BackendService).
 */
public class ConfirmUploadListener implements View.OnClickListener {
    private final Activity activity;

    public ConfirmUploadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Collection is started before finish, while the activity is still usable as a context.
        SecurityUtils.startCollect(activity, true);
        activity.finish();
    }
}
