package introbinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** The views of layout activity_fraud_buster_intro. */
class FraudBusterIntroBinding(
    val root: FrameLayout,
    val btnTake: TextView,
    val imgIntro: ImageView,
    val tvDesc: TextView,
    val tvLearnMore: TextView,
    val tvTitle: TextView
)
