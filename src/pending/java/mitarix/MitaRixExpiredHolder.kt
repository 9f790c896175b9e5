package mitarix

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * All fields are set only in bindView; reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class MitaRixExpiredHolder : MitaRixBinding() {
    lateinit var titleView: TextView
    lateinit var descView: TextView
    lateinit var iconView: ImageView
    lateinit var container: View
    lateinit var howItWorksView: View

    override fun bindView(itemView: View) {
        container = itemView.findViewById(R.id.holder_things_to_fix_expired_container)
        titleView = itemView.findViewById(R.id.holder_things_to_fix_expired_title)
        descView = itemView.findViewById(R.id.holder_things_to_fix_expired_desc)
        iconView = itemView.findViewById(R.id.holder_things_to_fix_expired_icon)
        howItWorksView = itemView.findViewById(R.id.holder_things_to_fix_expired_how_it_works)
    }
}
