package alertbinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

/** The views of layout activity_fraud_buster_alert. */
class FraudBusterAlertBinding(
    val root: RelativeLayout,
    val imgAlert: ImageView,
    val llBottom: LinearLayout,
    val llReportTip: LinearLayout,
    val llTop: LinearLayout,
    val recycler: RecyclerView,
    val tvClose: TextView,
    val tvDesc: TextView,
    val tvMsgFound: AppCompatTextView,
    val tvReport: TextView,
    val tvReportTip: AppCompatTextView
)
