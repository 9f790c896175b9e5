/*
 * Shows the scanning icon and spins it, attaching a listener that handles the end of the spin.
 * Both context and view may be null, and then startScan does nothing.
 */
package scan

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import app.notify.ScanBlockerAnimationListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * The scanning indicator of the pre-install scan screen: the icon spins while the scan runs; when
 * the spin ends (the animation is cancelled), it fades out and hides (ScanBlockerAnimationListener).
 */
class ScanPresenter(@JvmField val context: Context?, @JvmField val view: View?) {
    /**
     * Finds the icon in the activity's layout; a null activity gives a null context and view.
     */
    constructor(activity: Activity?) : this(activity, activity?.findViewById(R.id.pkg_installer_scanning_icon))

    fun startScan() {
        val ctx = context ?: return
        val v = view ?: return
        // The view is made visible first, because a hidden view shows no animation.
        v.visibility = View.VISIBLE
        val spin = AnimationUtils.loadAnimation(ctx, R.anim.scan_blocker_spinner)
        spin.setAnimationListener(ScanBlockerAnimationListener(this, 0))
        v.startAnimation(spin)
    }
}
