/*
 * Builds the scan settings screen. onCreateView inflates the layout and checks that each expected
 * child view exists. It wraps the views it needs in a ScanSettingsBinding, which showState later
 * fills from a ScanSettingsState. onViewCreated attaches click or check listeners, each tagged
 * with an integer code, to the rows, checkboxes and protection-level views. It then launches
 * LoadSettingsCoroutine and StartCollectCoroutine on the view lifecycle. The binding is the shared
 * state: it is set in onCreateView, read by showState and cleared in onDestroy, so showState does
 * nothing before creation or after destruction.
 */
package app.scan.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.click2.DebouncedClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import databinding.ScanSettingsBinding
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

public final class ScanSettingsFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Non-null only between onCreateView and onDestroy, so every use goes through ?. or an early
     * return.
     */
    var binding: ScanSettingsBinding? = null
    /**
     * Set in onAttach from the host activity; it stays null when the activity does not implement
     * SettingsChangedListener, because the failed cast is caught there.
     */
    var safetyManager: SettingsChangedListener? = null
    /**
     * The viewModels() delegate scopes the model to this fragment, creates it lazily on first
     * access and keeps it across configuration changes.
     */
    val viewModel: ScanSettingsViewModel by viewModels()

    // Looks up a child view of the root and fails when the layout does not contain it.
    private inline fun <reified T : View> findRequiredView(root: View, id: Int): T =
        com.bumptech.glide.e_2.c(id, root) as T?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would make inflate return the container, and the
        // ScrollView cast below would then fail.
        val inflaterLayout = inflater.inflate(R.layout.threat_scan, container, false)

        // Lookups whose results are dropped still do their check: if the layout lacks one of these
        // ids, creating the view throws before any binding is built.
        findRequiredView<RelativeLayout>(inflaterLayout, R.id.base)

        val appPrivacyScanCheck = findRequiredView<CheckBox>(inflaterLayout, R.id.cb_app_privacy_scan)
        val puaCleanerScanCheck = findRequiredView<CheckBox>(inflaterLayout, R.id.cb_pua_cleaner_scan)
        val realtimeScanCheck = findRequiredView<CheckBox>(inflaterLayout, R.id.cb_realtimescan)
        val sdcardSwitchCheck = findRequiredView<CheckBox>(inflaterLayout, R.id.cb_sdcard_switch)

        val warningImage = findRequiredView<ImageView>(inflaterLayout, R.id.img_warning)
        val puaCleanerInfoIcon = findRequiredView<ImageView>(inflaterLayout, R.id.info_pua_cleaner_scan)

        findRequiredView<ImageView>(inflaterLayout, R.id.iv_pkg_warning)
        findRequiredView<ImageView>(inflaterLayout, R.id.line)
        findRequiredView<ImageView>(inflaterLayout, R.id.list_arrow)
        findRequiredView<TextView>(inflaterLayout, R.id.list_line1)

        findRequiredView<LinearLayout>(inflaterLayout, R.id.ll_pkg_install)
        val sdcardOptionLayout = findRequiredView<LinearLayout>(inflaterLayout, R.id.ll_sdcard_option)
        findRequiredView<LinearLayout>(inflaterLayout, R.id.ll_text)
        val trustAppLayout = findRequiredView<LinearLayout>(inflaterLayout, R.id.ll_trust_app)

        val appPrivacyScanLayout = findRequiredView<RelativeLayout>(inflaterLayout, R.id.ly_app_privacy_scan)
        val gpBlockerLayout = findRequiredView<RelativeLayout>(inflaterLayout, R.id.ly_gpblocker)
        findRequiredView<LinearLayout>(inflaterLayout, R.id.ly_gpblocker_inter)
        val puaCleanerScanLayout = findRequiredView<RelativeLayout>(inflaterLayout, R.id.ly_pua_cleaner_scan)
        val realtimeScanLayout = findRequiredView<RelativeLayout>(inflaterLayout, R.id.ly_realtimescan)
        val sdcardSwitchLayout = findRequiredView<RelativeLayout>(inflaterLayout, R.id.ly_sdcard_switch)

        findRequiredView<RelativeLayout>(inflaterLayout, R.id.rl_bs)
        findRequiredView<RelativeLayout>(inflaterLayout, R.id.rl_safe_install)

        val safeSurfImageHigh = findRequiredView<ImageView>(inflaterLayout, R.id.safe_surf_image_high)
        val safeSurfImageLow = findRequiredView<ImageView>(inflaterLayout, R.id.safe_surf_image_low)
        val safeSurfImageNormal = findRequiredView<ImageView>(inflaterLayout, R.id.safe_surf_image_normal)

        val safeSurfLevel0 = findRequiredView<TextView>(inflaterLayout, R.id.safe_surf_level_0)
        val safeSurfLevel1 = findRequiredView<TextView>(inflaterLayout, R.id.safe_surf_level_1)
        val safeSurfLevel2 = findRequiredView<TextView>(inflaterLayout, R.id.safe_surf_level_2)

        val scanLevelDescription = findRequiredView<TextView>(inflaterLayout, R.id.scan_level_description)
        val sdcardOptionDesc = findRequiredView<TextView>(inflaterLayout, R.id.sdcard_option_des)

        val appPrivacyScanText = findRequiredView<TextView>(inflaterLayout, R.id.tv_app_privacy_scan)
        val appPrivacyScanDesc = findRequiredView<TextView>(inflaterLayout, R.id.tv_app_privacy_scan_desc)

        findRequiredView<TextView>(inflaterLayout, R.id.tv_bs_primary)
        findRequiredView<TextView>(inflaterLayout, R.id.tv_bs_secondary)

        val gpBlockerPrimary = findRequiredView<TextView>(inflaterLayout, R.id.tv_gpblcoker_primary)
        val gpBlockerSecondary = findRequiredView<TextView>(inflaterLayout, R.id.tv_gpblocker_secondary)

        findRequiredView<TextView>(inflaterLayout, R.id.tv_pkg_install)
        findRequiredView<TextView>(inflaterLayout, R.id.tv_pkg_install_desc)

        findRequiredView<TextView>(inflaterLayout, R.id.tv_pua_cleaner_scan)
        findRequiredView<TextView>(inflaterLayout, R.id.tv_pua_cleaner_scan_desc)

        findRequiredView<TextView>(inflaterLayout, R.id.tv_realtimescan)
        val realtimeScanDesc = findRequiredView<TextView>(inflaterLayout, R.id.tv_relatimescan_desc)

        findRequiredView<TextView>(inflaterLayout, R.id.tv_sdcard)
        val sdcardSwitchDesc = findRequiredView<TextView>(inflaterLayout, R.id.tv_sdcard_switch_desc)

        val trustAppPrimary = findRequiredView<TextView>(inflaterLayout, R.id.tv_trust_app_primary)
        val trustAppSecondary = findRequiredView<TextView>(inflaterLayout, R.id.tv_trust_app_secondary)

        // The layout root must itself be a ScrollView; any other root type makes this cast throw
        // ClassCastException.
        val rootScrollView = inflaterLayout as ScrollView

        // Arguments are matched by position to the ScanSettingsBinding constructor, so their order
        // must follow it exactly; only the last one is named.
        binding = ScanSettingsBinding(
            rootScrollView,
            appPrivacyScanCheck,
            puaCleanerScanCheck,
            realtimeScanCheck,
            sdcardSwitchCheck,
            warningImage,
            puaCleanerInfoIcon,
            sdcardOptionLayout,
            trustAppLayout,
            appPrivacyScanLayout,
            gpBlockerLayout,
            puaCleanerScanLayout,
            realtimeScanLayout,
            sdcardSwitchLayout,
            safeSurfImageHigh,
            safeSurfImageLow,
            safeSurfImageNormal,
            safeSurfLevel0,
            safeSurfLevel1,
            safeSurfLevel2,
            scanLevelDescription,
            sdcardOptionDesc,
            appPrivacyScanText,
            appPrivacyScanDesc,
            gpBlockerPrimary,
            gpBlockerSecondary,
            realtimeScanDesc,
            sdcardSwitchDesc,
            trustAppPrimary,
            tvTrustAppSecondary = trustAppSecondary
        )
        // Returns the same root held in the binding, so the view the fragment manager attaches is
        // the one that showState updates.
        return rootScrollView
    }

    /** Shows the stored settings on the page. */
    fun showState(state: ScanSettingsState) {
        // Returns silently when the view is not created yet or is already released, so a state
        // delivered at those times is dropped instead of crashing.
        val views = binding ?: return
        views.realtimeScanCheck.isChecked = state.realtimeScan
        views.appPrivacyScanCheck.isChecked = state.appPrivacyScan
        views.puaCleanerScanCheck.isChecked = state.puaCleanerScan
        views.sdcardSwitchCheck.isChecked = state.sdCardScan
        // The SD card option row is shown only while SD card scanning is on; GONE also removes the
        // space it would take in the layout.
        views.sdcardOptionLayout.visibility = if (state.sdCardScan) View.VISIBLE else View.GONE
        // An sdCardOption of 1 shows the scan_sdcard_option_all text; any other value, including
        // 0, shows the scan_sdcard_option_apk text.
        views.sdcardOptionDesc.setText(
            if (state.sdCardOption == 1) R.string.scan_sdcard_option_all else R.string.scan_sdcard_option_apk
        )
        // Levels map to views in reverse index order: 3 selects level view 0 and the high image, 2
        // selects view 1 and the normal image, and 1 selects view 2 and the low image. A level
        // outside 1 to 3 leaves all six views unselected.
        views.safeSurfLevel0.isSelected = state.protectionLevel == 3
        views.safeSurfLevel1.isSelected = state.protectionLevel == 2
        views.safeSurfLevel2.isSelected = state.protectionLevel == 1
        views.safeSurfImageHigh.isSelected = state.protectionLevel == 3
        views.safeSurfImageNormal.isSelected = state.protectionLevel == 2
        views.safeSurfImageLow.isSelected = state.protectionLevel == 1
        // Only 3 and 1 have their own description. Level 2 and any other value use the normal
        // text, so a level of 0 shows the normal description with no level item selected.
        views.scanLevelDescription.setText(
            when (state.protectionLevel) {
                3 -> R.string.scan_level_high_desc
                1 -> R.string.scan_level_low_desc
                else -> R.string.scan_level_normal_desc
            }
        )
        // An expired license disables the app privacy row, while its checkbox is still set from
        // the state above.
        views.appPrivacyScanLayout.isEnabled = !state.licenseExpired
        // Shows the count as a bare number; for example, a trustedCount of 4 becomes the text "4".
        views.tvTrustAppSecondary.text = state.trustedCount.toString()
    }

    public override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity cannot fail after super.onAttach, but the cast throws ClassCastException
        // when the host does not implement SettingsChangedListener. The catch only prints the
        // trace and leaves safetyManager null.
        try {
            val activity = requireActivity()
            safetyManager = activity as SettingsChangedListener
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Drops the view references; from here on, showState returns early.
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each clickable view gets its own ScanSettingsClickListener, built with this fragment and
        // an integer code and wrapped in DebouncedClickListener. The row codes are 0, 6, 7, 9, 8,
        // 10 and 1, the cleaner info icon uses 2, and the protection levels use 3 to 5.
        binding?.realtimeScanLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 0)))

        // Checkbox listeners are a separate type with their own codes, 0 to 3 for real-time, app
        // privacy, cleaner and SD card, counted apart from the click codes.
        binding?.realtimeScanCheck?.setOnCheckedChangeListener(
            ScanSettingsCheckListener(this, 0))

        binding?.gpBlockerLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 6)))

        binding?.appPrivacyScanLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 7)))

        binding?.puaCleanerScanLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 9)))

        binding?.appPrivacyScanCheck?.setOnCheckedChangeListener(
            ScanSettingsCheckListener(this, 1))

        binding?.puaCleanerScanCheck?.setOnCheckedChangeListener(
            ScanSettingsCheckListener(this, 2))

        binding?.sdcardSwitchLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 8)))

        binding?.sdcardSwitchCheck?.setOnCheckedChangeListener(
            ScanSettingsCheckListener(this, 3))

        binding?.sdcardOptionLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 10)))

        binding?.trustAppLayout?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 1)))

        binding?.puaCleanerInfoIcon?.setOnClickListener(DebouncedClickListener(
            ScanSettingsClickListener(this, 2)))

        // The image and the label of one level share a single listener instance, so tapping either
        // sends the same code: 3 for high, 4 for normal and 5 for low.
        val protectionClick3 = DebouncedClickListener(ScanSettingsClickListener(this, 3))
        binding?.safeSurfImageHigh?.setOnClickListener(protectionClick3)
        binding?.safeSurfLevel0?.setOnClickListener(protectionClick3)

        val protectionClick4 = DebouncedClickListener(ScanSettingsClickListener(this, 4))
        binding?.safeSurfImageNormal?.setOnClickListener(protectionClick4)
        binding?.safeSurfLevel1?.setOnClickListener(protectionClick4)

        val protectionClick5 = DebouncedClickListener(ScanSettingsClickListener(this, 5))
        binding?.safeSurfImageLow?.setOnClickListener(protectionClick5)
        binding?.safeSurfLevel2?.setOnClickListener(protectionClick5)

        // Both coroutines run in the view lifecycle scope and are cancelled when the view is
        // destroyed. They are launched independently, so neither waits for the other.
        val loadScope = viewLifecycleOwner.lifecycleScope
        loadScope.launch { LoadSettingsCoroutine(this@ScanSettingsFragment).execute() }

        val collectScope = viewLifecycleOwner.lifecycleScope
        collectScope.launch { StartCollectCoroutine(this@ScanSettingsFragment).execute() }
    }
}
