/*
 * Epoxy holder for the normal item layout, keeping the title, description, icon, main button and
 * ignore button views for MitaRixNormalModel. bindView looks each one up with requireViewById,
 * which throws when an id is missing; reading a field before bindView throws because the fields
 * are lateinit.
 */
package mitarix

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

class MitaRixNormalHolder : MitaRixBinding() {
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var iconView: ImageView
    lateinit var mainButton: Button
    lateinit var ignoreButton: TextView

    override fun bindView(itemView: View) {
        titleView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_normal_title)
        descView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_normal_desc)
        iconView = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_normal_icon)
        mainButton = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_normal_main_btn)
        ignoreButton = ViewCompat.requireViewById(itemView, R.id.holder_things_to_fix_normal_ignore_btn)
    }
}
