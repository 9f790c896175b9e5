/*
 * A plain holder of the result page's views, all set once in the constructor.
 */
package binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of the pay guard's device result page (layout evrivo_result_device). */
public final class CardItemBinding {
    public final LinearLayout root;
    public final ImageView iconView;
    public final RelativeLayout resultLayout;
    public final TextView titleTextView;
    public final TextView descView;
    public final TextView titleView;
    public final int variant;

    /**
     * Parameter and field names differ: deviceDesc is stored as titleTextView, resultDesc as
     * descView and wifiTitle as titleView, and variant is kept as given.
     */
    public CardItemBinding(LinearLayout root, ImageView iconView, RelativeLayout resultLayout, TextView deviceDesc,
            TextView resultDesc, TextView wifiTitle, int variant) {
        this.root = root;
        this.iconView = iconView;
        this.resultLayout = resultLayout;
        this.titleTextView = deviceDesc;
        this.descView = resultDesc;
        this.titleView = wifiTitle;
        this.variant = variant;
    }
}
