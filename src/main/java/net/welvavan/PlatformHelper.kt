package net.welvavan

import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import app.recycler.snap.SnapOffsetProvider

/**
 * Snap offsets of PageSnapHelper's padded strategy: a page snaps to its decorated start, and the
 * extra space is the start padding plus [level] (the helper's padding offset).
 * The OkHttp/Conscrypt platform and media type helpers the decompiled class also carried are
 * provided by OkHttp itself and were left out.
 */
class PlatformHelper(var level: Int = 4) : SnapOffsetProvider {

    override fun getOffset(targetView: View, helper: OrientationHelper): Int {
        return helper.getDecoratedStart(targetView)
    }

    override fun getExtraSpace(helper: OrientationHelper): Int {
        return helper.startAfterPadding + level
    }
}
