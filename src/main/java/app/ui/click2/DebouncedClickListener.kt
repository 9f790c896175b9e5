/*
 * Forwards a click only if 250 ms have passed since the last forwarded click finished; a backward
 * jump of the clock never blocks a click.
 */
package app.ui.click2

import android.view.View

class DebouncedClickListener(
    val delegate: View.OnClickListener
) : View.OnClickListener {

    var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        val elapsed = now - lastClickTime
        if (elapsed < 250L && elapsed >= 0) return
        delegate.onClick(v)
        lastClickTime = System.currentTimeMillis()
    }
}
