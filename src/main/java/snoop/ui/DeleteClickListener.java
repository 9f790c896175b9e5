/*
 * Click handler that builds a confirmation dialog for deleting the current photo, wiring action 1
 * to the delete button and action 0 to cancel; DialogClickListener does the actual delete.
 */
package snoop.ui;

import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.snoop.ui.PhotoDetailActivity;

import dialog.AlertDialogBuilder;

public final class DeleteClickListener implements View.OnClickListener {
    public final PhotoDetailActivity activity;

    public DeleteClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int requestCode = PhotoDetailActivity.requestCode;
        PhotoDetailActivity activity = this.activity;
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setMessage(R.string.snoop_camera_delete_photo);
        builder.description = "";
        // Both listeners get the same activity, whose filePath names the file to remove.
        builder.setPositiveButton(R.string.delete, new DialogClickListener(activity, 1));
        builder.setNegativeButton(R.string.cancel, new DialogClickListener(activity, 0));
        builder.create().show();
    }
}
