/*
 * Epoxy holder that keeps its row view and, on binding, attaches a debounced click listener that
 * passes this holder to ClickHandler with kind 6.
 */
package mitarix

import android.view.View
import app.ui.click2.DebouncedClickListener
import app.ui.handlers.ClickHandler
import com.airbnb.epoxy.EpoxyHolder

/**
 * Holder of the "sign in to restore your subscription" row of the things-to-fix list (shown while
 * the licence is expired): tapping the row opens the sign-in menu (ClickHandler kind 6).
 */
open class SignInMenuHolder : EpoxyHolder() {
    lateinit var itemView: View

    override fun bindView(itemView: View) {
        // itemView is lateinit, so reading it before bindView has run throws.
        this.itemView = itemView
        itemView.setOnClickListener(DebouncedClickListener(ClickHandler(this, 6)))
    }
}
