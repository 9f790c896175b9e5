/*
 * Binds nothing: Epoxy inflates the sign-in layout and makes a plain holder, and the layout itself
 * supplies everything shown.
 */
package fixmodels

import android.view.ViewParent
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import mitarix.SignInMenuHolder

/** Last row of the things-to-fix list while the licence is expired: sign in to restore it. */
class SignInSubscriptionModel : EpoxyModelWithHolder<SignInMenuHolder>() {
    override fun getDefaultLayout(): Int = R.layout.view_ttf_signin_menu

    override fun createNewHolder(parent: ViewParent): SignInMenuHolder = SignInMenuHolder()
}
