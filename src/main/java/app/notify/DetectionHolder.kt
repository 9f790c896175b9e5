/*
 * Closes the pre-install popup on any click; neither kind nor the clicked view is read.
 */
package app.notify

import android.view.View

/** Click on the close button of the pre-install scan popup (kind 0): the popup goes away. */
class DetectionHolder(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        PreInstallPopup.dismissPopup()
    }
}
