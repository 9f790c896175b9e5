/*
 * Deletes a Secret Snap photo file and its ".rec" companion file, then removes the path from the
 * adapter's list and redraws it. The row leaves the list whatever File.delete returns.
 */
package snoop.ui;

import android.view.View;

import java.io.File;

/**
 * The delete mark of a photo in the Secret Snap list: the photo and its record go.
 */
public final class PhotoClickAction implements View.OnClickListener {
    public final PhotoAdapter adapter;
    public final String path;

    public PhotoClickAction(PhotoAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        new File(path).delete();
        new File(path + ".rec").delete();
        adapter.paths.remove(path);
        adapter.notifyDataSetChanged();
    }
}
