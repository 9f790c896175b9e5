package mainbinding

import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.pelsavio.tmmssuite.consumer.pagerindicator.TabPageIndicator

/** The views of layout fraud_buster_main. */
class FraudBusterMainBinding(
    val root: LinearLayout,
    val symeNixIndicator: TabPageIndicator,
    val symeNixPager: ViewPager
)
