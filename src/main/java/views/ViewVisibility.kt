/*
 * Sets an activity view's visibility by id; the JvmName lets Java call it as
 * ViewVisibility.setViewVisible(activity, id, visible).
 */
@file:JvmName("ViewVisibility")

package views

import android.app.Activity
import android.view.View

/** Shows or hides the activity's view [id] (GONE when hidden); a missing view is ignored. */
fun Activity.setViewVisible(id: Int, visible: Boolean) {
    findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
}
