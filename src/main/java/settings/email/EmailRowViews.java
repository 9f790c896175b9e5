/*
 * Groups a list row's label TextView and Button; both fields start out null.
 */
package settings.email;

import android.widget.Button;
import android.widget.TextView;

public final class EmailRowViews {
    public TextView label;
    public Button button;
}
