/*
 * Builds the parental-controls website filter screen and keeps it drawn from the stored settings
 * in AppSettings and AppPrefs. onCreateView looks up the views and wires the switch, level buttons
 * and links to small callback classes. Those classes call back into applyLevel, onFirstStart,
 * showTutorial, updateSetting and the enable methods. onResume and each change reread the active
 * state, the level and the blocked categories, check the matching level button and rebuild the
 * four group rows. The lateinit views exist only after onCreateView, so every method that draws
 * needs it to have run.
 */
package app.ui.listeners

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.Utils
import app.config.AppPermissionUtils
import app.report.listener.ReportDetailActionCallback
import com.pelsavio.socialprivacyscanner.adapter.DispatchClickListener
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import listeners.ClickHandler
import com.bumptech.glide.c_2
import prefs.AppPrefs
import settings.AppSettings
import web.urlfilter.CodeTable

/**
 * The website filter page of parental controls: its on/off switch (ReportDetailActionCallback
 * kind 5), and the groups of website categories to block; a group's check box blocks or unblocks
 * the whole group (DispatchClickListener kind 3), the group itself opens its categories
 * (ClickHandler kind 11). The filter level (low, medium, high or the custom categories) is chosen
 * with WtpClickListener kind 1; kinds 2 and 3 open the tutorials, 4 the history of blocked sites,
 * others close the first-visit hint.
 */
class ControlFragmentB : Fragment() {
    lateinit var promptView: View
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    private lateinit var statusView: TextView
    private lateinit var groupList: LinearLayout
    private lateinit var filterSwitch: SwitchCompat
    lateinit var wtpHintView: View
    private lateinit var levelGroup: RadioGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_website_filter, container, false)
        promptView = root.findViewById(R.id.tv_filter_prompt)
        statusView = root.findViewById(R.id.tv_filter_status)
        groupList = root.findViewById(R.id.layout_category_groups)
        filterSwitch = root.findViewById(R.id.switch_website_filter)
        // The saved state is applied before the listener is set, so showing it does not fire the
        // switch callback.
        filterSwitch.isChecked = AppSettings.isPcActive()
        filterSwitch.setOnCheckedChangeListener { view, checked ->
            ReportDetailActionCallback(this, 5).onToggle(view, checked, true)
        }
        wtpHintView = root.findViewById(R.id.layout_wtp_hint)
        // The hint shows until wtp_first_enter is stored as false; the default of true shows it on
        // a first visit.
        wtpHintView.visibility = if (AppPrefs.editor.getBoolean("wtp_first_enter", true)) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.tv_wtp_hint_close).setOnClickListener(WtpClickListener(this, 5))
        levelGroup = root.findViewById(R.id.rg_filter_level)
        // Every level button gets the same kind-1 listener; each key of LEVEL_BY_VIEW_ID is a
        // button's view id.
        for (i in 0 until LEVEL_BY_VIEW_ID.size()) {
            root.findViewById<View>(LEVEL_BY_VIEW_ID.keyAt(i)).setOnClickListener(WtpClickListener(this, 1))
        }
        root.findViewById<View>(R.id.tv_filter_help).setOnClickListener(WtpClickListener(this, 0))
        root.findViewById<View>(R.id.tv_filter_tutorial).setOnClickListener(WtpClickListener(this, 3))
        root.findViewById<View>(R.id.tv_filter_history).setOnClickListener(WtpClickListener(this, 4))
        return root
    }

    override fun onResume() {
        super.onResume()
        val on = AppSettings.isPcActive()
        promptView.visibility = if (on) View.GONE else View.VISIBLE
        // Groups are editable only when the filter is on and the required permissions are granted;
        // a filter that is on without permissions still greys them.
        if (on && AppPermissionUtils.hasRequiredPermissions(requireContext())) showEnabled() else showDisabled()
        updateStatus(AppSettings.getPcMode(), on)
        showLevel()
        refreshGroups()
    }

    /** Stores the chosen filter [level] (9: the custom [categories]) and shows it. */
    fun applyLevel(level: Int, categories: List<Int>) {
        // Choosing custom with no categories leaves the stored level as it was, so the buttons
        // redraw the old level.
        if (level != AppSettings.LEVEL_CUSTOM || categories.isNotEmpty()) {
            AppSettings.setLevel(level)
        }
        showLevel()
        refreshGroups()
    }

    /**
     * The filter was switched on for the first time (posted by ReportDetailActionCallback kind 5 from
     * [source]): the level in force (medium until one is chosen) is stored, and the level and groups
     * are shown.
     */
    fun onFirstStart(source: String) {
        Utils.logNoticeTagged(TAG, "website filter first start from $source")
        // Writes back the level currently reported so that it is stored explicitly.
        AppSettings.setLevel(AppSettings.getLevel())
        // The call can arrive after the view is gone, and showLevel and refreshGroups both need
        // the view.
        if (view == null) {
            return
        }
        showLevel()
        refreshGroups()
    }

    /** Opens tutorial [kind] of the website filter. */
    fun showTutorial(kind: Int) {
        // The key is PC followed by the kind, such as PC3 for kind 3.
        c_2.T(activity, "PC$kind")
    }

    private fun showLevel() {
        val level = AppSettings.getLevel()
        for (i in 0 until LEVEL_BY_VIEW_ID.size()) {
            // A level with no button leaves the group's checked button unchanged.
            if (LEVEL_BY_VIEW_ID.valueAt(i) == level) {
                levelGroup.check(LEVEL_BY_VIEW_ID.keyAt(i))
            }
        }
    }

    /** The category groups can be changed. */
    fun showEnabled() {
        groupList.alpha = 1f
        setGroupsEnabled(true)
    }

    /** The filter is off: the groups are shown greyed. */
    fun showDisabled() {
        groupList.alpha = 0.4f
        setGroupsEnabled(false)
    }

    private fun setGroupsEnabled(enabled: Boolean) {
        for (i in 0 until groupList.childCount) {
            val row = groupList.getChildAt(i)
            row.isEnabled = enabled
            // Disabling a row does not disable its children, so the check box is disabled
            // separately.
            row.findViewById<CheckBox>(R.id.cb_category)?.isEnabled = enabled
        }
    }

    /** Shows whether the filter is on ([mode] is the filter's mode). */
    fun updateStatus(mode: Int, active: Boolean) {
        statusView.setText(if (active) R.string.website_filter_on else R.string.website_filter_off)
    }

    /** The blocked categories were changed: stores the filter [level] and shows the groups again. */
    fun updateSetting(level: Int, filterLevel: Int) {
        // The level is written only when it differs from the current filterLevel.
        if (level != filterLevel) {
            AppSettings.setLevel(level)
        }
        refreshGroups()
    }

    private fun refreshGroups() {
        // Rows are rebuilt from the stored settings each time, so their checks and listeners
        // follow the current blocked categories.
        groupList.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        for (groupId in 0..3) {
            val row = inflater.inflate(R.layout.website_filter_category_item, groupList, false)
            val checkBox = row.findViewById<CheckBox>(R.id.cb_category)
            // Groups 0 to 3 are labelled 1 to 4.
            checkBox.text = getString(R.string.website_filter_group, groupId + 1)
            // A group is checked when intersectCodes finds any blocked category in it, so a single
            // blocked category is enough.
            checkBox.isChecked = CodeTable.intersectCodes(AppSettings.getBlockedCategories(), groupId).isNotEmpty()
            checkBox.setOnClickListener(DispatchClickListener(3, this, groupId, checkBox))
            row.findViewById<View>(R.id.tv_category_more).setOnClickListener(ClickHandler(11, this, groupId))
            groupList.addView(row)
        }
    }

    companion object {
        @JvmField
        val TAG = "ControlFragmentB"

        /** The filter level of each level button. */
        @JvmField
        val LEVEL_BY_VIEW_ID = SparseIntArray().apply {
            // Maps each level button's view id to its level; showLevel looks up the button from
            // the level.
            put(R.id.rb_filter_level_low, 0)
            put(R.id.rb_filter_level_medium, 1)
            put(R.id.rb_filter_level_high, 2)
            put(R.id.rb_filter_level_custom, AppSettings.LEVEL_CUSTOM)
        }
    }
}
