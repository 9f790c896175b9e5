/*
 * Epoxy holder for the header layout; bindView looks up its single text view and throws if the id
 * is absent.
 */
package mitarix

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class MitaRixHeaderHolder : EpoxyHolder() {
    lateinit var headerText: TextView

    override fun bindView(itemView: View) {
        headerText = ViewCompat.requireViewById(itemView, R.id.things_to_fix_header_text)
    }
}
