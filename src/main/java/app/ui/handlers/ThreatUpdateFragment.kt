/*
 * Drives the pattern update screen: it shows the installed pattern version and last update time,
 * switches between idle and updating controls, and ties the auto-update, auto-scan and Wi-Fi-only
 * switches to ScanSettings. onCreate gets the DetectionHolder view model, onCreateView builds the
 * binding, and onActivityCreated then fills the views, attaches UpdateCheckedListener and
 * UpdateClickListener by mode number and observes the view model. Those listeners call back into
 * setUpdating, setUpdateEnabled and the binding, so the binding must be set whenever they fire.
 * onResume re-reads the version and scanning state so the screen matches work done while it was
 * paused.
 */
package app.ui.handlers

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.misc2.AppUtils
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.ui.click2.DebouncedClickListener
import com.bumptech.glide.e_2
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.scanner.threat.ThreatScannerMain
import com.pelsavio.tmmssuite.service.NetworkJobManager
import androidx.core.content.ContextCompat
import databinding.ThreatUpdateBinding
import java.util.Date
import ui.alert.RealtimeAlertUtil
import updateinfo.EmojiProviderResolver
import sss.ResultUtils
import widget.TaskKeyDao

class ThreatUpdateFragment : Fragment() {
    /**
     * Set in onCreate and read by onActivityCreated and UpdateClickListener, which stores the
     * running updater on it; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DetectionHolder
    val settingsHelper = ScanSettings
    /**
     * True from onResume until onPause.
     */
    var resumed = false
    /**
     * Holds the last value passed to setUserVisibleHint.
     */
    var visibleToUser = false
    /**
     * Non-null only from onCreateView until onDestroy; every binding!! here and in both listeners
     * throws NullPointerException outside that window.
     */
    var binding: ThreatUpdateBinding? = null

    fun showVersionInfo() {
        val ver = ScanStats.getVirusPatternVersion()
        val len = ver.length
        // Label, space and version are built into one string so the span offsets below can be
        // measured from its end; for a six-character label and version 1.2.3, ss is 12 long and
        // the version starts at 7.
        val ss = SpannableString(resources.getString(R.string.latestversion) + " " + ver)
        val len2 = ss.length
        // The first span covers the label and the space, and the second starts at the first
        // character of the version.
        ss.setSpan(StyleSpan(Typeface.NORMAL), 0, len2 - len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.NORMAL), len2 - len, len2 - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding!!.patternversion.text = ss
        // DEFAULT_MODE is 0, so a stored time of "0" (compared ignoring case) shows the
        // not-updated text; any other value is read as epoch milliseconds, and a non-numeric one
        // makes toLong throw NumberFormatException.
        val lastUpdate: String? = if (EmojiProviderResolver.getLastUpdateTime().equals(DEFAULT_MODE.toString(), true)) { activity?.getString(R.string.notupdate)
        } else ResultUtils.formatDate(requireActivity().applicationContext, Date(EmojiProviderResolver.getLastUpdateTime().toLong()))
        val lastUpdateText = kotlinx.serialization.json.internal.a_2.o(activity?.getString(R.string.latest_update), " ", lastUpdate)
        binding!!.tvLatestUpdateDate.text = lastUpdateText
    }

    fun setUpdating(updating: Boolean) {
        // Idle and updating controls swap as a pair: true shows the spinner and cancel button and
        // hides the last-update row and update button, and false does the reverse.
        binding!!.pbUpdating.visibility = if (updating) View.VISIBLE else View.GONE
        if (updating) {
            // Indeterminate is set only on entering the updating state, since this method gets no
            // progress figure.
            binding!!.pbUpdating.isIndeterminate = true
        }
        binding!!.llLastUpdateTime.visibility = if (updating) View.GONE else View.VISIBLE
        binding!!.btnDoUpdateCancel.visibility = if (updating) View.VISIBLE else View.GONE
        // Clickability follows visibility, so a hidden button cannot take a click.
        binding!!.btnDoUpdateCancel.isClickable = updating
        binding!!.btnDoUpdate.visibility = if (updating) View.GONE else View.VISIBLE
        binding!!.btnDoUpdate.isClickable = !updating
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By now onCreate and onCreateView have run, so viewModel and binding are both set; the
        // screen starts idle.
        showVersionInfo()
        setUpdating(false)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed. An error or
        // a non-null message ends the updating state, and a message also reloads the version; a
        // state with neither leaves the screen unchanged.
        viewModel.stateData.observe(viewLifecycleOwner, Observer { state: DetectionHolder.DetectionState ->
            if (state.error) {
                setUpdating(false)
            } else if (state.message != null) {
                showVersionInfo()
                setUpdating(false)
            }
        })

        // -- Scan settings
        viewModel.codeData.observe(viewLifecycleOwner, Observer { code: Int -> androidx.work.MultiCaseLambda(this, 11).invoke(code) })
        // The Wi-Fi-only row shows only while auto-update is on, the same rule mode 0 of
        // UpdateCheckedListener applies on each toggle.
        binding!!.llWifiOnly.visibility = if (ScanSettings.isAutoUpdate()) View.VISIBLE else View.GONE
        TaskKeyDao(binding!!.lyAutoupdate, binding!!.cbAutoupdate).bind()
        // isChecked is assigned before the listener is attached, so loading the stored value does
        // not write it back through UpdateCheckedListener.
        binding!!.cbAutoupdate.isChecked = ScanSettings.isAutoUpdate()
        setUpdateEnabled(binding!!.cbAutoupdate.isChecked)
        // Mode 0 stores is_auto_update and shows or hides the schedule and Wi-Fi rows.
        binding!!.cbAutoupdate.setOnCheckedChangeListener(UpdateCheckedListener(this, 0))

        // Mode 0 asks the host activity for the schedule dialog.
        binding!!.rlScheduleUpdate.setOnClickListener(DebouncedClickListener(UpdateClickListener(this, 0)))
        updateIntervalText()

        TaskKeyDao(binding!!.lyAutoscan, binding!!.cbAutoscan).bind()
        // Same order as above: load the stored value, then attach the listener, here mode 1 for
        // the auto-scan setting.
        binding!!.cbAutoscan.isChecked = ScanSettings.isAutoScanByValidUpdate()
        val autoScanHint = if (ScanSettings.isAutoScanByValidUpdate()) R.string.autoscan_text else R.string.disabled
        binding!!.tvAutoscanTextDes.setText(autoScanHint)
        binding!!.cbAutoscan.setOnCheckedChangeListener(UpdateCheckedListener(this, 1))

        binding!!.cbOnlyWifi.isChecked = ScanSettings.isAutoUpdateNeedsWifi()
        TaskKeyDao(binding!!.llWifiOnly, binding!!.cbOnlyWifi).bind()
        val wifiHint = if (ScanSettings.isAutoUpdateNeedsWifi()) R.string.only_wifi_desc else R.string.disabled
        binding!!.tvOnlyWifiDesc.setText(wifiHint)
        // Mode 2 falls into the listener's else branch and stores is_auto_update_needs_wifi.
        binding!!.cbOnlyWifi.setOnCheckedChangeListener(UpdateCheckedListener(this, 2))

        // -- Scan commands
        binding!!.btnDoUpdateCancel.setOnClickListener(DebouncedClickListener(UpdateClickListener(this, 1)))
        binding!!.btnDoUpdate.setOnClickListener(DebouncedClickListener(UpdateClickListener(this, 2)))

        // isEos holds the negation of the manager's isEOS flag: true leaves every control usable,
        // while false disables the update button, makes the switches and schedule row unclickable
        // and lays img_disable_mask over each frame.
        val isEos = !NetworkJobManager.getInstance(activity).isEOS
        binding!!.btnDoUpdate.isEnabled = isEos
        binding!!.cbAutoupdate.isClickable = isEos
        binding!!.lyAutoupdate.isClickable = isEos
        binding!!.flAutoupdate.foreground = if (isEos) null else
            ContextCompat.getDrawable(requireContext(), R.drawable.img_disable_mask)
        binding!!.cbOnlyWifi.isClickable = isEos
        binding!!.llWifiOnly.isClickable = isEos
        binding!!.flWifionly.foreground = if (isEos) null else
            ContextCompat.getDrawable(requireContext(), R.drawable.img_disable_mask)
        binding!!.cbAutoscan.isClickable = isEos
        binding!!.lyAutoscan.isClickable = isEos
        binding!!.flAutoscan.foreground = if (isEos) null else
            ContextCompat.getDrawable(requireContext(), R.drawable.img_disable_mask)
        binding!!.rlScheduleUpdate.isClickable = isEos
        binding!!.flScheduleUpdate.foreground = if (!isEos)
            ContextCompat.getDrawable(requireContext(), R.drawable.img_disable_mask) else null

        // Runs the update button's listener as a tap would, so the scan-conflict check in
        // UpdateClickListener still applies.
        if (ThreatScannerMain.updateOnStart) {
            binding!!.btnDoUpdate.performClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the provider returns the same DetectionHolder for as long as
        // the fragment's view model store lives.
        viewModel = ViewModelProvider(this)[DetectionHolder::class.java]
        // Keeps this fragment instance across configuration changes, so its fields, viewModel
        // included, carry over.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.threat_update, container, false)

        var id: Int
        // Any missing view leaves this block; id then names the missing one
        do {
            id = R.id.btn_do_update
            val btnDoUpdate = e_2.c(id, view) as Button? ?: break
            id = R.id.btn_do_update_cancel
            val btnDoUpdateCancel = e_2.c(id, view) as Button? ?: break
            id = R.id.cb_autoscan
            val cbAutoscan = e_2.c(id, view) as CheckBox? ?: break
            id = R.id.cb_autoupdate
            val cbAutoupdate = e_2.c(id, view) as CheckBox? ?: break
            id = R.id.cb_only_wifi
            val cbOnlyWifi = e_2.c(id, view) as CheckBox? ?: break
            id = R.id.fl_autoscan
            val flAutoscan = e_2.c(id, view) as FrameLayout? ?: break
            id = R.id.fl_autoupdate
            val flAutoupdate = e_2.c(id, view) as FrameLayout? ?: break
            id = R.id.fl_do_update
            // Views checked without a val only have to exist; they are not passed to the binding.
            e_2.c(id, view) as FrameLayout? ?: break
            id = R.id.fl_schedule_update
            val flScheduleUpdate = e_2.c(id, view) as FrameLayout? ?: break
            id = R.id.fl_wifionly
            val flWifiOnly = e_2.c(id, view) as FrameLayout? ?: break
            id = R.id.iv_schedule_action
            e_2.c(id, view) as ImageView? ?: break
            id = R.id.ll_last_update_time
            val llLastUpdateTime = e_2.c(id, view) as LinearLayout? ?: break
            id = R.id.ll_wifi_only
            val llWifiOnly = e_2.c(id, view) as LinearLayout? ?: break
            id = R.id.ly_autoscan
            val lyAutoscan = e_2.c(id, view) as RelativeLayout? ?: break
            id = R.id.ly_autoupdate
            val lyAutoupdate = e_2.c(id, view) as RelativeLayout? ?: break
            id = R.id.ly_tab_divider
            e_2.c(id, view) as ImageView? ?: break
            id = R.id.patternversion
            val patternVersion = e_2.c(id, view) as TextView? ?: break
            id = R.id.pb_updating
            val spinUpdate = e_2.c(id, view) as ProgressBar? ?: break
            id = R.id.rl_do_update
            e_2.c(id, view) as RelativeLayout? ?: break
            id = R.id.rl_schedule_update
            val rlScheduleUpdate = e_2.c(id, view) as RelativeLayout? ?: break
            id = R.id.rl_wifi_only
            e_2.c(id, view) as RelativeLayout? ?: break
            id = R.id.schedule_update_divider
            // Not cast, so any view type is accepted for the divider.
            val scheduleDivider = e_2.c(id, view) ?: break
            id = R.id.tv_autoscan_text
            e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_autoscan_text_des
            val tvAutoscanTextDes = e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_check_update
            e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_latest_update_date
            val tvLatestUpdateDate = e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_only_wifi
            e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_only_wifi_desc
            val tvOnlyWifiDesc = e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_schedule_update
            e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_schedule_update_interval
            val tvScheduleUpdateInterval = e_2.c(id, view) as TextView? ?: break
            id = R.id.tv_update_desc
            val tvUpdateDesc = e_2.c(id, view) as TextView? ?: break
            id = R.id.updatePage
            e_2.c(id, view) as LinearLayout? ?: break

            // The root view must be a RelativeLayout, or this cast throws ClassCastException.
            binding = ThreatUpdateBinding(
                view as RelativeLayout,
                btnDoUpdate,
                btnDoUpdateCancel,
                cbAutoscan,
                cbAutoupdate,
                cbOnlyWifi,
                flAutoscan, flAutoupdate, flScheduleUpdate, flWifiOnly,
                llLastUpdateTime, llWifiOnly, lyAutoscan, lyAutoupdate,
                patternVersion, spinUpdate, rlScheduleUpdate, scheduleDivider,
                tvAutoscanTextDes, tvLatestUpdateDate,
                tvOnlyWifiDesc, tvScheduleUpdateInterval, tvUpdateDesc)
            // Returning here is the only way past the throw below; while (false) never repeats, so
            // each break lands on it.
            return view
        } while (false)
        // id still holds the last lookup attempted, which is the one that came back null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun updateIntervalText() {
        // 1, 7 and 30 pick interval_1, interval_2 and interval_3; any other value, such as 14,
        // leaves the text blank.
        binding!!.tvScheduleUpdateInterval.text = when (AppUtils.getElapsedDays()) {
            1 -> getString(R.string.interval_1)
            7 -> getString(R.string.interval_2)
            30 -> getString(R.string.interval_3)
            else -> ""
        }
    }

    fun setUpdateEnabled(enable: Boolean) {
        // Called on load and on each auto-update toggle; false swaps in the disabled text and
        // hides the schedule row and its divider, so no interval can be picked.
        binding!!.tvUpdateDesc.setText(if (enable) R.string.update_desc_text else R.string.disabled)
        binding!!.rlScheduleUpdate.visibility = if (enable) View.VISIBLE else View.GONE
        binding!!.scheduleUpdateDivider.visibility = if (!enable) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is cleared only here, not in onDestroyView; onCreateView assigns a fresh one
        // for each new view.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        this.resumed = true

        // Refreshes on every return, so an update that ended while paused shows the new version.
        showVersionInfo()

        // The updating controls follow RealtimeAlertUtil.isScanning rather than the view model
        // state.
        setUpdating(RealtimeAlertUtil.isScanning())
    }

    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        visibleToUser = visible
    }

    companion object {
        /**
         * Compared as text against the stored last-update time in showVersionInfo.
         */
        const val DEFAULT_MODE = 0

        /** The fragment's tag name. */
        @JvmField
        val tagName: String = "ThreatUpdateFragment"
    }
}
