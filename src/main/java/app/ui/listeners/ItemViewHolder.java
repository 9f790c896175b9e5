/*
 * Holds the icon, title and summary views of one list row.
 */
package app.ui.listeners;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView summary;
}
