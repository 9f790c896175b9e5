/*
 * Holds the photo, delete mark, reason and date views of one Secret Snap photo row.
 */
package snoop.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one Secret Snap photo in the list. */
public final class PhotoViewHolder {
    public ImageView photoView;
    public ImageView deleteView;
    public TextView reasonView;
    public TextView dateView;
}
