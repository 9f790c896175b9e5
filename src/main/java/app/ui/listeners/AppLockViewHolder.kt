/*
 * Holds the views of one app lock grid item, looked up in bindView, plus the icon edge length that
 * AppLockGridModel scales bitmaps to.
 */
package app.ui.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.broadcast.ControllerScopeHolder
import com.airbnb.epoxy.EpoxyHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class AppLockViewHolder : EpoxyHolder() {
    lateinit var appIcon: ImageView
    lateinit var appName: TextView
    lateinit var lockIcon: ImageView
    lateinit var layoutView: View
    var iconSize: Float = 0.0f

    override fun bindView(itemView: View) {
        // 70 dp in pixels times 0.7; if dpToPx gives 210, iconSize is 147.
        iconSize = ControllerScopeHolder.dpToPx(itemView.context, 70.0f).toFloat() * 0.7f
        appIcon = itemView.findViewById(R.id.iv_app_icon)
        appName = itemView.findViewById(R.id.tv_app_name)
        lockIcon = itemView.findViewById(R.id.iv_locked_mark)
        layoutView = itemView.findViewById(R.id.layout_item)
    }
}
