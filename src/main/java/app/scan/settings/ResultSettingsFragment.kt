/*
 * Inflates a layout with two containers and fills them with child fragments. Both are then kept in
 * fragments, so callers reach them by index.
 */
package app.scan.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.handlers.ThreatUpdateFragment
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * The lower part of the security scan screen: the scan settings (index 0) above the pattern
 * update page (index 1).
 */
class ResultSettingsFragment : Fragment() {
    /**
     * Both slots are null until onViewCreated fills them, and one stays null if its container
     * holds no fragment.
     */
    @JvmField
    val fragments: MutableList<Fragment?> = arrayListOf(null, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.result_settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on first creation. After a recreation the child manager restores both children
        // itself, and replacing them again would drop their restored state.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.scan_settings_container, ScanSettingsFragment())
                .replace(R.id.threat_update_container, ThreatUpdateFragment())
                .commitNow()
        }
        // commitNow above has already attached the children, so these lookups find them in the
        // same call.
        fragments[0] = childFragmentManager.findFragmentById(R.id.scan_settings_container)
        fragments[1] = childFragmentManager.findFragmentById(R.id.threat_update_container)
        // Both pages are shown at once: the update page opens its result popup only while visible.
        fragments[1]?.userVisibleHint = true
    }
}
