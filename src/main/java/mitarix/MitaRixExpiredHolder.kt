/*
 * Epoxy holder for the expired item layout, keeping its container, title, description, icon and
 * how-it-works views for MitaRixExpiredModel to fill in.
 */
package mitarix

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.ImageView
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class MitaRixExpiredHolder : MitaRixBinding() {
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var iconView: ImageView
    lateinit var container: View
    lateinit var howItWorksView: View

    /**
     * requireViewById throws if an id is missing, and each lateinit field throws if it is read
     * before this method runs.
     */
    override fun bindView(itemView: View) {
        container = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_expired_container)
        titleView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_expired_title)
        descView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_expired_desc)
        iconView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_expired_icon)
        howItWorksView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_expired_how_it_works)
    }
}
