/*
 * Gives the snap helper two points to align: one on a page and a reference point on the list,
 * chosen by mode.
 */
package strategy

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import app.recycler.snap.SnapOffsetProvider

/**
 * Mode 0 snaps a page's start to the list's start, mode 1 a page's center to the list's center.
 */
class BasicSnapStrategy(private val mode: Int) : SnapOffsetProvider {
    override fun getOffset(targetView: View, helper: OrientationHelper): Int {
        return if (mode == 0) {
            helper.getDecoratedStart(targetView)
        } else {
            // The center is the start plus half the decorated size; a page starting at 100 and 300
            // wide gives 250.
            helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2
        }
    }

    override fun getExtraSpace(helper: OrientationHelper): Int {
        return if (mode == 0) {
            helper.startAfterPadding
        } else {
            // Any mode other than 0 uses centers; a startAfterPadding of 16 and a totalSpace of
            // 1000 give 516.
            helper.startAfterPadding + helper.totalSpace / 2
        }
    }
}
