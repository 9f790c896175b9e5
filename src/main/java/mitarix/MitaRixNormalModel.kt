/*
 * Epoxy model for a normal item: bind hands the config, the event bus and all five holder views to
 * MitaRixBinding.bindItem, so the main and ignore buttons are set up there as well. data and bus
 * are lateinit, so both must be set before the model is bound, or reading them throws.
 */
package mitarix

import android.view.ViewParent
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import dialog.config.DialogConfig
import events.EventBus

@EpoxyModelClass(layout = R.layout.holder_things_to_fix_normal)
open class MitaRixNormalModel : EpoxyModelWithHolder<MitaRixNormalHolder>() {
    @EpoxyAttribute
    lateinit var data: DialogConfig

    @EpoxyAttribute
    lateinit var bus: EventBus

    override fun getDefaultLayout(): Int = R.layout.holder_things_to_fix_normal

    override fun createNewHolder(parent: ViewParent): MitaRixNormalHolder = MitaRixNormalHolder()

    override fun bind(holder: MitaRixNormalHolder) {
        applyHolder(holder)
    }

    private fun applyHolder(holder: MitaRixNormalHolder) {
        val config = data
        val eventBus = bus
        MitaRixBinding.bindItem(
            config,
            eventBus,
            holder.titleView,
            holder.descView,
            holder.iconView,
            holder.mainButton,
            holder.ignoreButton
        )
    }
}
