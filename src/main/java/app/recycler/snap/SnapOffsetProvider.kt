/*
 * Lets a snap helper ask where a target view should stop and how much space to keep before it,
 * measured along the helper's orientation.
 */
package app.recycler.snap

import android.view.View
import androidx.recyclerview.widget.OrientationHelper

/**
 * Where a page snaps: the distance of a view from its snap point, and space kept before it.
 */
interface SnapOffsetProvider {
    fun getOffset(targetView: View, helper: OrientationHelper): Int

    fun getExtraSpace(helper: OrientationHelper): Int
}
