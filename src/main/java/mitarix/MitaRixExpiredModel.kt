/*
 * Epoxy model for an expired item. It styles the card by its place in a group, then fills the
 * title, description and icon through MitaRixBinding.bindItem. The how-it-works link is shown only
 * when the config asks for it and the license is expired. Margins are 4 dp at the group's outer
 * edges and zero between cards.
 */
package mitarix

import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewParent
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.AppContextHolder
import app.ui.click2.DebouncedClickListener
import listeners.ClickHandler
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import dialog.config.DialogConfig
import app.license.LicenseUtils
import app.config.AppUtils

@EpoxyModelClass(layout = R.layout.holder_things_to_fix_expired)
open class MitaRixExpiredModel : EpoxyModelWithHolder<MitaRixExpiredHolder>() {
    @EpoxyAttribute
    @JvmField
    var position: Int = 0

    @EpoxyAttribute
    @JvmField
    var isSingle: Boolean = false

    @EpoxyAttribute
    lateinit var data: DialogConfig

    override fun getDefaultLayout(): Int = R.layout.holder_things_to_fix_expired

    override fun createNewHolder(parent: ViewParent): MitaRixExpiredHolder = MitaRixExpiredHolder()

    override fun bind(holder: MitaRixExpiredHolder) {
        applyHolder(holder)
    }

    private fun applyHolder(holder: MitaRixExpiredHolder) {
        val pos = position
        val single = isSingle
        val config = data
        val ctx = AppContextHolder.ctx
        val p4 = AppUtils.dpToPx(ctx, 4f)
        // Position -1, 0 and 1 pick the top, middle and bottom card; isSingle wins over position
        // and gives a whole card with both margins. Any other position matches no branch, so
        // margins and background stay as the recycled view left them.
        holder.container.updateLayoutParams<MarginLayoutParams> {
            when {
                single -> {
                    topMargin = p4
                    bottomMargin = p4
                    holder.container.setBackgroundResource(R.drawable.bg_things_to_fix_expired_whole)
                }
                pos == -1 -> {
                    topMargin = p4
                    bottomMargin = 0
                    holder.container.setBackgroundResource(R.drawable.bg_things_to_fix_expired_top)
                }
                pos == 0 -> {
                    topMargin = 0
                    bottomMargin = 0
                    holder.container.setBackgroundResource(R.drawable.bg_things_to_fix_expired_middle)
                }
                pos == 1 -> {
                    topMargin = 0
                    bottomMargin = p4
                    holder.container.setBackgroundResource(R.drawable.bg_things_to_fix_expired_bottom)
                }
            }
        }
        // No bus and no buttons are passed, so bindItem sets only the text and the icon.
        MitaRixBinding.bindItem(config, null, holder.titleView, holder.descView, holder.iconView, null, null)
        holder.howItWorksView.isVisible = config.showCheck && LicenseUtils.isExpired(ctx)
        // The listener is wrapped for debouncing and is set even while the view is hidden.
        holder.howItWorksView.setOnClickListener(DebouncedClickListener(ClickHandler(14, config, holder)))
    }

}
