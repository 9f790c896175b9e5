/*
 * Caches one app row's icon, title and check box views for reuse.
 */
package app.listener;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppItemViewHolder {
    public ImageView icon;
    public TextView title;
    public CheckBox checkBox;
}
