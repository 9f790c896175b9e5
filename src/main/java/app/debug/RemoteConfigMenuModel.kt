/*
 * Epoxy model that fills a RemoteConfigMenuHolder from its info attribute. It attaches tap and
 * long-press handlers that both receive the holder and the info.
 */
package app.debug

import android.view.View
import app.ui.click2.DebouncedClickListener
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import listeners.ClickHandler
import listeners.LongClickHandler

@EpoxyModelClass(layout = R.layout.holder_remote_config_menu)
abstract class RemoteConfigMenuModel : EpoxyModelWithHolder<RemoteConfigMenuHolder>() {
    @EpoxyAttribute
    @SuppressWarnings("NotNullFieldNotInitialized")
    lateinit var info: RemoteConfigInfo

    override fun bind(holder: RemoteConfigMenuHolder) {
        holder.nameView.text = info.keyName
        // A null or empty description shows the text no description.
        holder.descView.text = info.description?.takeIf { it.isNotEmpty() } ?: "no description"
        holder.valueView.text = info.value
        // The edited marker takes no space unless info.isEdited is true.
        holder.editedView.visibility = if (info.isEdited) View.VISIBLE else View.GONE
        holder.container.setOnLongClickListener(
            LongClickHandler(0, holder, info)
        )
        holder.container.setOnClickListener(DebouncedClickListener(ClickHandler(0, holder, info)))
    }
}
