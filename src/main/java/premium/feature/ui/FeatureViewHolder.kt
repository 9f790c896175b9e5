/*
 * Looks up the four views of one feature row once, when the holder is created, so FeatureAdapter
 * binds rows without searching again. The !! on each lookup throws at once if the layout lacks
 * that id.
 */
package premium.feature.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelsavio.tmmspersonal.jp.googleplayversion.R

internal class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentLayout: LinearLayout = view.findViewById(R.id.ll_content)!!

    val titleView: TextView = view.findViewById(R.id.tv_feature_title)!!

    val freeLayout: LinearLayout = view.findViewById(R.id.ll_is_free)!!
    val premiumLayout: LinearLayout = view.findViewById(R.id.ll_is_premium)!!
}
