/*
 * Shows the call-blocking settings screen and keeps its views in step with stored settings and
 * granted permissions. onCreateView inflates the binding. onActivityCreated loads the saved
 * checkbox values, wires the listeners and then calls refreshCallBlockState, and onResume calls
 * refreshCallBlockState again on every return. The pendingPermission flag links
 * requestCallBlockPermission to the next refresh, so a grant made on the permission screen turns
 * the switch on when the user comes back. The recent-block count is read on a background executor
 * and posted back through mainHandler to update the description.
 */
package app.callblock.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.AppContextHolder
import app.Utils
import app.calls.CallBlockUtil
import app.callblock.CallBlockStore
import app.config.AppUtils
import app.config.ContextHelper
import app.databinding.CallblockBinding
import app.event.RegisterSagaEvent
import org.greenrobot.eventbus.EventBus as EventHub
import app.hub.flags.HubPrefs
import app.misc2.NotificationHelper
import app.ui.click2.DebouncedClickListener
import app.worker.TaskExecutors
import com.bumptech.glide.AppConfig
import com.pelsavio.callblock.ui.CallblockDownloadPatternActivity
import com.pelsavio.callblock.ui.CallblockHistoryActivity
import com.pelsavio.callblock.ui.CallblockScamAlertListActivity
import saga.SagaPrefs
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackerHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CallBlockFragment : Fragment() {

    /**
     * Set just before the permission screen is launched and cleared by the next
     * refreshCallBlockState. That lets the refresh treat a return from that screen differently
     * from an ordinary resume.
     */
    private var pendingPermission = false
    lateinit var binding: CallblockBinding
    /**
     * Bound to the main looper so that results computed on the background executor can touch views
     * safely.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Puts the count into the formatted resource string and renders it as HTML. Any exception,
     * such as a null appContext hitting the !! operator, is printed and the text is left as it
     * was.
     */
    private fun updateRecentCallDesc(callBlock: Int) {
        try {
            binding.tvRecentCallDesc.text = Html.fromHtml(String.format(AppContextHolder.appContext!!.getString(R.string.callblock_recent_desc), callBlock.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Below API 24 only an external link is opened. Otherwise, when call blocking is available,
     * the flag is raised before the activity starts so the refresh in onResume sees it. When it is
     * not available, the switch is forced off and the no-SIM dialog is shown.
     */
    fun requestCallBlockPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            AppUtils.openLink(context, AppConfig.buildLink(AppContextHolder.appContext, "CallBlock", "NotSupport"))
        } else {
            if (ContextHelper.isCallBlockAvailable()) {
                FireBaseTracker.getInstance(context).trackCallblockNoSIM()
                pendingPermission = true
                val intent = Intent(activity, AllowPermissionsActivity::class.java)
                intent.putExtra("is_source", "from_call_block")
                startActivityForResult(intent, 0)
            } else {
                updateNotificationSwitch(false)
                context?.let { TrackerHelper.showNoSimDialog(it) }
            }
        }
    }

    /**
     * Writes the stored flag, the switch and the status panel together, so the three never
     * disagree.
     */
    fun updateNotificationSwitch(enabled: Boolean) {
        CallBlockStore.store.putBoolean("should_show_notification", enabled)
        binding.callblockSwitcher.checked = enabled
        binding.ivCallblockStatusIcon.background = if (enabled) {
            AppContextHolder.appContext!!.getDrawable(R.drawable.callblock_on_panel)
        } else {
            AppContextHolder.appContext!!.getDrawable(R.drawable.callblock_off_panel)
        }
    }

    /**
     * Both fields must match. For example, Dec 31 and Jan 1 have different DAY_OF_YEAR and YEAR
     * values and are not the same day, even though they are one day apart.
     */
    private fun isSameDay(first: Calendar, second: Calendar): Boolean =
            first[Calendar.YEAR] == second[Calendar.YEAR] && first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]

    /**
     * Recomputes every visible state from stored values and permission checks, so it can be called
     * any number of times. It runs from onActivityCreated and again from each onResume.
     */
    fun refreshCallBlockState() {
        if (!CallBlockUtil.hasCallBlockPermissions()) {
            //无权限时显示Alert
            (binding.permissionAlert.clearAdapter as RelativeLayout).visibility = View.VISIBLE
            (binding.permissionAlert.insertAdapter as TextView).setText(R.string.security_scan_permission_tip)
            // Disable scam alert contact & recent call entries
            binding.rlScamAlertContact.isClickable = false
            // Half alpha together with isClickable = false makes these rows look disabled and stop
            // reacting while permissions are missing.
            binding.rlScamAlertContact.alpha = 0.5f
            binding.rlRecentCall.isClickable = false
            binding.rlRecentCall.alpha = 0.5f
            updateNotificationSwitch(false)
        } else {
            (binding.permissionAlert.clearAdapter as RelativeLayout).visibility = View.GONE
            binding.rlScamAlertContact.isClickable = true
            binding.rlScamAlertContact.alpha = 1f
            binding.rlRecentCall.isClickable = true
            binding.rlRecentCall.alpha = 1f
            // On a normal resume the switch mirrors NotificationHelper. Right after a permission
            // request it is instead forced on, or off when blocking is unavailable.
            if (!pendingPermission) {
                binding.callblockSwitcher.checked = NotificationHelper.isNotificationEnabled()
                updateNotificationSwitch(binding.callblockSwitcher.checked)
            } else {
                pendingPermission = false
                if (ContextHelper.isCallBlockAvailable()) {
                    updateNotificationSwitch(true)
                    // The intro flow opens only while this stored flag is still true, which is
                    // also its default when the key has never been written.
                    if (CallBlockStore.store.getBoolean("should_show_callblock_intro_flow", true)) {
                        startActivity(Intent(activity, CallblockDownloadPatternActivity::class.java))
                    }
                } else {
                    context?.let { TrackerHelper.showNoSimDialog(it) }
                    updateNotificationSwitch(false)
                }
            }
        }

        //根据开关状态显示拦截设置
        if (NotificationHelper.isNotificationEnabled()) {
            binding.rlBlockScam.visibility = View.VISIBLE
            binding.divider1.visibility = View.VISIBLE
            binding.rlBlockSpam.visibility = View.VISIBLE
            binding.divider2.visibility = View.VISIBLE
        } else {
            binding.rlBlockScam.visibility = View.GONE
            binding.divider1.visibility = View.GONE
            binding.rlBlockSpam.visibility = View.GONE
            binding.divider2.visibility = View.GONE
        }

        // 检测pattern文件，更新云端规则最近更新时间
        if (!TextUtils.isEmpty(CallBlockStore.getLastPatternDate("BLOCK_block"))) {
            val updateCal = Calendar.getInstance()
            // A missing value reads as 0, the epoch, which falls into the dated branch below.
            updateCal.timeInMillis = CallBlockStore.store.getLong("last_download_pattern_time", 0)
            val currentCal = Calendar.getInstance()
            val yesterdayCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
            // Picks one of three texts. An update at 09:05 today gives the today string with
            // "09:05 AM". The same time yesterday gives the yesterday string. Anything older gives
            // the full date, for example "2023/04/01 09:05 AM". The Locale.US format keeps the
            // AM/PM marker in English.
            val msg = if (isSameDay(currentCal, updateCal)) {
                getString(R.string.callblock_last_updated_today, SimpleDateFormat("hh:mm aa",
                        Locale.US).format(updateCal.time))
            } else if (isSameDay(yesterdayCal, updateCal)) {
                getString(R.string.callblock_last_updated_yesterday, SimpleDateFormat("hh:mm aa",
                        Locale.US).format(updateCal.time))
            } else {
                getString(R.string.callblock_last_updated, SimpleDateFormat("yyyy/MM/dd hh:mm aa",
                        Locale.US).format(updateCal.time))
            }
            binding.tvLastUpdated.text = msg
            binding.tvLastUpdated.visibility = View.VISIBLE
        } else {
            binding.tvLastUpdated.visibility = View.GONE
        }

        //绘制紧急联系人
        if (CallBlockStore.loadEmergencyContacts().isEmpty()) {
            binding.tvScamAlertContactDesc.setText(R.string.callblock_alert_contact_desc)
        } else {
            // With contacts stored, the row shows only their count, for example "2" for two
            // contacts.
            binding.tvScamAlertContactDesc.text = CallBlockStore.loadEmergencyContacts().size.toString()
        }
        // On devices below API 24 the permission alert text is replaced by the not-supported
        // message. The target phrase inside that message is colored by locating it with indexOf.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val msg = getString(R.string.callblock_not_support)
            val target = getString(R.string.callblock_not_support_target)
            val spannableString = SpannableString(msg)
            val targetColor = ForegroundColorSpan(Color.parseColor("#1698d9"))
            spannableString.setSpan(targetColor, spannableString.indexOf(target), spannableString.indexOf(target) + target.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            (binding.permissionAlert.insertAdapter as TextView).text = spannableString
            (binding.permissionAlert.deleteAdapter as ImageView).setImageResource(R.drawable.list_item_icon_arrow)
        }
    }

    /**
     * The binding was assigned in onCreateView, which runs before this method.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        CallBlockStore.store.let {
            // The checkboxes are loaded before their change listeners are attached, so the initial
            // values are not written back through saveBlockLevel. The defaults are scam blocking
            // on and spam blocking off.
            binding.cbBlockScam.isChecked = it.getBoolean("block_scam", true)
            binding.cbBlockSpam.isChecked = it.getBoolean("block_spam", false)
        }
        binding.callblockSwitcher.switchListener = Switcher.OnSwitchListener {
            updateNotificationSwitch(it)
        }
        (binding.permissionAlert.clearAdapter as RelativeLayout).setOnClickListener(DebouncedClickListener(View.OnClickListener {
            requestCallBlockPermission()
        }))
        binding.rlBlockScam.setOnClickListener {
            // The row forwards its tap to the checkbox, so all persistence goes through the
            // checkbox listener below.
            binding.cbBlockScam.performClick()
        }

        // The new state is saved for every change. The tracker fires only when the option is
        // turned on.
        binding.cbBlockScam.setOnCheckedChangeListener { btn, checked ->
            CallBlockStore.saveBlockLevel(btn, checked)
            if (checked) {
                FireBaseTracker.getInstance(requireContext()).trackCallblockTapTurnOnScam(true)
            }
        }
        binding.rlBlockSpam.setOnClickListener {
            binding.cbBlockSpam.performClick()
        }

        binding.cbBlockSpam.setOnCheckedChangeListener { btn, checked ->
            CallBlockStore.saveBlockLevel(btn, checked)
            if (checked) {
                FireBaseTracker.getInstance(requireContext()).trackCallblockTapTurnOnSpam(true)
            }
        }
        binding.rlRecentCall.setOnClickListener {
            val intent = Intent(context, CallblockHistoryActivity::class.java)
            startActivity(intent)
        }
        binding.rlScamAlertContact.setOnClickListener {
            startActivity(Intent(context, CallblockScamAlertListActivity::class.java))
        }

        // The description card stays hidden for good once its close button has stored false. Until
        // then it shows and is tracked on each creation.
        if (!CallBlockStore.store.getBoolean("callblock_feature_desc_should_show", true)) {
            binding.rlFeatureDesc.visibility = View.GONE
        } else {
            binding.imgDescClose.setOnClickListener(DebouncedClickListener(View.OnClickListener {
                CallBlockStore.store.putBoolean("callblock_feature_desc_should_show", false)
                binding.rlFeatureDesc.visibility = View.GONE
            }))
            try {
                FireBaseTracker.getInstance(requireContext()).trackCallblockDescShow()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs after every listener is in place. The recent description starts at 0 until onResume
        // posts the real count.
        refreshCallBlockState()
        updateRecentCallDesc(0)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept in the lateinit field, so other methods must not use it before this
        // runs.
        val binding = CallblockBinding.inflate(layoutInflater)
        this.binding = binding
        return binding.root

    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up permissions granted on the permission screen and
        // consumes pendingPermission.
        refreshCallBlockState()
        AppUtils.onCallBlockResumed()
        if (CallBlockUtil.hasCallBlockPermissions()) {
            CallBlockUtil.initCallBlock()
            // The shortcut intro is a one-time prompt. Its flag is cleared right after the dialog
            // is shown, whether the user confirms or cancels.
            if (CallBlockStore.store.getBoolean("should_show_callblock_shortcut_intro", true)) {
                context?.let {
                    // Confirming runs CreateShortcutAction with this fragment and 2 before the
                    // dialog is dismissed.
                    val onConfirm = { CreateShortcutAction(this, 2).performAction() }
                    val view = (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                            .inflate(R.layout.callblock_shortcut_intro_dialog, null)
                    val dialog = AlertDialog.Builder(it, R.style.SssContentDialog).setView(view)
                            .create()
                    // The transparent window background lets the inflated layout supply the
                    // dialog's whole visible shape.
                    dialog.window?.setBackgroundDrawableResource(R.drawable.transparent_background)
                    val cancelButton = view.findViewById<Button>(R.id.cancel_btn)
                    val okButton = view.findViewById<Button>(R.id.ok_btn)
                    cancelButton.setOnClickListener { dialog.dismiss() }
                    okButton.setOnClickListener {
                        onConfirm()
                        dialog.dismiss()
                    }
                    dialog.show()
                    FireBaseTracker.getInstance(it).trackCallblockShortcutPromote()
                    CallBlockStore.store.putBoolean("should_show_callblock_shortcut_intro", false)
                }
            }
        } else {
            // Without permissions, a RegisterSagaEvent is posted only when the hub includes call
            // blocking and the registered_saga flag is still false.
            if (HubPrefs.isIncludingCallblock && !SagaPrefs.mmkv.getBoolean(
                            "registered_saga", false)) {
                EventHub.getDefault().post(RegisterSagaEvent())
            }
        }
        // Load the recent block count in the background, then update the description on the main thread
        TaskExecutors.getInstance().singleExecutor.execute(
                Runnable {
                    // Read off the main thread. Only the view update is posted back through
                    // mainHandler.
                    val recentBlockCount = CallBlockStore.getRecentBlockCount()
                    mainHandler.post {
                        updateRecentCallDesc(recentBlockCount)
                    }
                }
        )
    }

    /**
     * Only the result code is logged. The resulting state is applied by refreshCallBlockState in
     * onResume, which runs after this callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.logSevereTagged("", "onActivityResult $resultCode")
    }

    companion object {
        const val defaultValue = 0
    }
}
