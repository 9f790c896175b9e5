/*
 * Binds a title and an optional alert colour onto a reused header holder. Equality covers both, so
 * Epoxy can tell when a header changed and bind it again.
 */
package fixmodels

import android.view.ViewParent
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import mitarix.MitaRixHeaderHolder

/**
 * Group header of the things-to-fix list: the title of the group below it. The header of the
 * items that wait for a licence (licenseHeader) is shown in the alert colour.
 */
class HeaderModel : EpoxyModelWithHolder<MitaRixHeaderHolder>() {
    var title: String? = null
    var licenseHeader: Boolean = false

    override fun getDefaultLayout(): Int = R.layout.holder_things_to_fix_header

    override fun createNewHolder(parent: ViewParent): MitaRixHeaderHolder = MitaRixHeaderHolder()

    override fun bind(holder: MitaRixHeaderHolder) {
        holder.headerText.text = title
        if (licenseHeader) {
            // The colour is read through the view's own context, so it resolves against that
            // context's theme and resources.
            holder.headerText.setTextColor(ContextCompat.getColor(holder.headerText.context, R.color.status_red))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HeaderModel || !super.equals(other)) return false
        return title == other.title && licenseHeader == other.licenseHeader
    }

    /**
     * Mixes the parent hash, the title and the flag with factor 31, over the same fields that
     * equals compares, so equal models hash alike. A null title counts as 0.
     */
    override fun hashCode(): Int = (super.hashCode() * 31 + (title?.hashCode() ?: 0)) * 31 + licenseHeader.hashCode()
}
