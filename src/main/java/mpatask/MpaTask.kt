/*
 * Runnable that branches on kind. Only kind 4 does work, starting MPA with the helper's context;
 * any other kind does nothing.
 */
package mpatask

import com.pelsavio.mpa.MpaHelper
import com.pelsavio.mpa.MpaUtils

/**
 * MPA work run on MpaHelper's thread. Kind 4 starts MPA data collection (when its mode allows).
 */
class MpaTask(private val helper: MpaHelper, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> MpaUtils.startMpa(helper.context)
        }
    }
}
