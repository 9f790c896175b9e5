/*
 * Handles the delete dialog's buttons: action 0 only dismisses, and any other action deletes the
 * activity's file and closes the activity.
 */
package snoop.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoDetailActivity;

import java.io.File;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final PhotoDetailActivity activity;

    public final int action;

    public DialogClickListener(PhotoDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                dialogInterface.dismiss();
                return;
            default:
                PhotoDetailActivity activity = this.activity;
                // On success the deleted path goes back under "delete_path" with result code -1,
                // Activity.RESULT_OK; on failure no result is set and a short toast appears.
                if (new File(activity.filePath).delete()) {
                    Intent appExit = new Intent(activity, PhotoActivity.class);
                    appExit.putExtra("delete_path", activity.filePath);
                    activity.setResult(-1, appExit);
                } else {
                    Toast.makeText(activity, "Delete File Error!", 0).show();
                }

                dialogInterface.dismiss();
                // The activity finishes in both cases, after the dialog is dismissed.
                activity.finish();
                return;
        }
    }
}
