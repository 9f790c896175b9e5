/*
 * An Epoxy model with no bound data. It only names its layout and a holder, so everything it shows
 * comes from the layout itself.
 */
package fixmodels

import android.view.ViewParent
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import mitarix.MitaRixSpacingHolder

/** The only row of an empty things-to-fix list: everything is fixed. */
class AllFixedModel : EpoxyModelWithHolder<MitaRixSpacingHolder>() {
    override fun getDefaultLayout(): Int = R.layout.holder_things_to_fix_all_fixed

    override fun createNewHolder(parent: ViewParent): MitaRixSpacingHolder = MitaRixSpacingHolder()
}
