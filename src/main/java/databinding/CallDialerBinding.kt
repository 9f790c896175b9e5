package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/** Views of the call-block keypad (layout activity_callblock_dialer) that CallDialerActivity updates. */
class CallDialerBinding(
    val rootLayout: RelativeLayout,
    val makeCallButton: RelativeLayout,
    val defaultIcon: ImageView,
    val loadingIcon: ImageView,
    val statusImage: ImageView,
    val row1: LinearLayout,
    val row2: LinearLayout,
    val row3: LinearLayout,
    val row4: LinearLayout,
    val row5: LinearLayout,
    val statusLayout: RelativeLayout,
    val numberText: TextView,
    val statusText: TextView,
)
