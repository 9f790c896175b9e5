/*
 * Shows a four-column grid of apps with an on/off switch for app locking, keeping the lock state
 * in the AppLockStore and AppLockPrefs stores and showing it through the sort button, the grid's
 * enabled state and a translucent overlay. onCreate wires the view model, registers a change
 * listener with LockListeners, observes the two live values and loads the app list on the IO
 * dispatcher. onCreateView builds the binding, and onActivityCreated sets up the grid and its
 * click handlers. onResume matches the switch to the saved state and permissions, finishes a
 * pending enable, and picks between the permission alert and the first-enter popup. The binding is
 * set to null in onDestroy, so every binding!! access depends on running between onCreateView and
 * onDestroy.
 */
package app.ui.listeners

import pattern.SimStateListener
import app.AppContextHolder
import app.Utils
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.ignore.AppLockAdapter
import app.broadcast.ControllerScopeHolder
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.parentalControls.page.HintLockSettingActivity
import com.pelsavio.tmmssuite.service.NetworkJobManager
import app.ui.click.ArrowHintListener
import app.database.DataHolder
import app.remoteconfig.FirebaseCallbackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notify.SettingsClickListener
import app.lock2.AppLockStore
import app.config.AppUtils
import app.config.AppPermissionUtils
import app.misc2.NotificationHelper
import xb.FragmentAppLockBinding
import app.ui.click2.DebouncedClickListener
import app.ui.click2.GridSpacingDecoration
import app.lock4.AppLockPrefs
import app.lock4.LockListeners
import app.lock.AppLockManager
import app.worker.AppFlags
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity

class AppLockFragment : Fragment(), AppLockPanel {
    private lateinit var viewModel: AppLockViewModel
    private lateinit var layoutManager: GridLayoutManager

    companion object {
        var appLockFlag: Boolean = false // 静态属性
    }

    var binding: FragmentAppLockBinding? = null
    /**
     * Set when the switch is turned on while a permission is missing. The next onResume reads it
     * once: the lock turns on if the overlay, accessibility and usage permissions are all granted,
     * otherwise the switch is unchecked.
     */
    private var pendingEnable = false
    /**
     * Becomes true when onResume shows the first-enter popup. onDestroy then saves
     * app_lock_first_enter as false, so the popup can appear only during the first fragment
     * lifetime that shows it.
     */
    private var firstEnterHintShown = false
    val adapter = AppLockAdapter(1)

    /**
     * The ever-turned-on flag is written before the hint page opens, so later calls here, in
     * onResume or in setUserVisibleHint skip the page.
     */
    fun turnOnAppLock() {
        val s = AppLockStore.store

        // 首次开启锁定模式：首次开启时，打开 HintLockSettingActivity 页面
        val everTurnedOn = s.decodeBool("app_lock_ever_turned_on", false)

        if (!everTurnedOn) {
            s.encode("app_lock_ever_turned_on", true)
            openHintLockSetting()
        }

        // start the monitor only when some app is already locked
        val lockedKeys = AppLockPrefs.lockedAppsStore.allKeys()
        // A null key array from allKeys counts as empty, so the monitor stays off until at least
        // one app is locked.
        if ((lockedKeys ?: arrayOf<String>()).isNotEmpty()) {
            Utils.startAppLockMonitor(true)
        }
        updateLockState(true)
    }

    /**
     * With the lock on, the sort button shows btn_sort_lock when sortOrder is 1 and the active
     * image for any other value. With the lock off, the button and grid are disabled and the
     * 0.7-alpha overlay is shown over the grid.
     */
    fun updateLockState(appLockEnabled: Boolean) {
        binding!!.imgSortLock.isEnabled = appLockEnabled

        binding!!.imgSortLock.setImageResource(
            when {
                appLockEnabled -> {
                    if (viewModel.sortOrder == 1)
                        R.drawable.btn_sort_lock else R.drawable.btn_sort_lock_active
                }
                else -> R.drawable.btn_sort_lock_disabled
            }
        )

        binding!!.gvApps.isEnabled = appLockEnabled
        binding!!.layoutOverlay.visibility = if (appLockEnabled) View.GONE else View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Four columns, and the spacing decoration gets the same span count plus 5dp converted to
        // pixels.
        layoutManager = GridLayoutManager(activity, 4).apply {
            isItemPrefetchEnabled = true
        }

        binding!!.footerPopup.tvTitle.visibility = View.GONE
        binding!!.footerPopup.imgIcon.visibility = View.GONE

        binding!!.gvApps.layoutManager = layoutManager
        binding!!.gvApps.addItemDecoration(GridSpacingDecoration(
                layoutManager.spanCount, AppUtils.dpToPx(context, 5f)))

        binding!!.gvApps.adapter = adapter
        // A null item animator means RecyclerView does not animate item changes.
        binding!!.gvApps.itemAnimator = null
        try {
            val frameDecorView = activity?.window?.decorView
            val vto = frameDecorView?.viewTreeObserver

            // The layout listener is added only to a live observer. Any exception is printed and
            // setup goes on.
            if (vto != null && vto.isAlive) {
                vto.addOnGlobalLayoutListener(AppLockLayoutListener(this, vto, 0))
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        // 绑定权限警告视图组件
        binding!!.permissionAlert.layoutAlert.visibility = View.GONE
        binding!!.permissionAlert.tvAlertMessage.text = getString(R.string.security_scan_permission_tip)
        binding!!.permissionAlert.imgAlertIcon.setImageResource(R.drawable.icon_status_attention_medium)

        // One handler class serves the close (0), alert (1) and sort (2) clicks. The alert and
        // sort clicks are also wrapped in DebouncedClickListener.
        binding!!.footerPopup.imgClose.setOnClickListener(AppLockClickHandler(this, 0))

        binding!!.layoutOverlay.alpha = 0.7f
        binding!!.layoutOverlay.isSoundEffectsEnabled = false
        binding!!.imgSortLock.scaleType = ImageView.ScaleType.CENTER_INSIDE
        binding!!.permissionAlert.layoutAlert.setOnClickListener(
                DebouncedClickListener(AppLockClickHandler(this, 1)))

        binding!!.layoutOverlay.setOnClickListener(SettingsClickListener(4))

        binding!!.imgSortLock.setOnClickListener(
                DebouncedClickListener(AppLockClickHandler(this, 2)))

        // 开启和禁用
        binding!!.switcherEnable.switchListener = SimStateListener(this, 29)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, with its view model reference and flags, across
        // configuration changes.
        retainInstance = true

        viewModel = DataHolder(this)
                .get(AppLockViewModel::class.java) as AppLockViewModel

        viewModel.lockPanel = this

        // A new listener is made on each onCreate and added to the shared list only when the list
        // does not already contain it.
        val listener = AppLockChangeListener(viewModel)
        viewModel.listener = listener
        LockListeners.listeners.let { list ->
            if (!list.contains(listener)) { // 避免重复添加的“静默”逻辑
                list.add(listener)
            }
        }

        // Starts the monitor from the saved enabled flag alone. Permissions are checked later, in
        // onResume.
        if (AppLockPrefs.isAppLockEnabled()) {
            Utils.startAppLockMonitor(true)
        }

        viewModel.appListLive.observe(this, FirebaseCallbackListener(AppLockDataObserver(this, 0), 2))

        viewModel.checkedCountLive.observe(this, FirebaseCallbackListener(AppLockDataObserver(this, 1), 3))

        val loadingViewModel = viewModel
        // The app list loads off the main thread in the view model's scope. Results come back
        // through appListLive.
        ControllerScopeHolder.scopeOf(loadingViewModel).launch(Dispatchers.IO) {
            loadingViewModel.loadAppList()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAppLockBinding.bind(inflater.inflate(
                R.layout.parental_controls_app_lock_fragment, container, false))
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        this.binding = null

        if (firstEnterHintShown) {
            AppLockStore.store.encode("app_lock_first_enter", false)
        }
    }

    override fun onResume() {
        super.onResume()

        NotificationHelper.notifyChanged(viewModel.appListLive)
        NotificationHelper.notifyChanged(viewModel.checkedCountLive)

        // When the user is not logged in, the switch is unchecked and the enabled flag is saved as
        // false before the state is matched up below.
        if (!NetworkJobManager.getInstance(activity).isLogin()) {
            binding!!.switcherEnable.checked = false

            AppLockPrefs.settingsStore.encode("app_lock_enabled", false)
        }

        if (pendingEnable) {
            if (AppPermissionUtils.canDrawOverlays(AppContextHolder.context)
                && AppPermissionUtils.isAccessibilityServiceOn()
                && AppPermissionUtils.hasUsageStatsPermission(AppContextHolder.context)) {

                turnOnAppLock()
            } else {
                binding!!.switcherEnable.checked = false
            }
            pendingEnable = false
        }

        // The effective state is the saved flag, forced to false when the usage or overlay
        // permission is missing, and that false is not saved. Example: saved true with the overlay
        // permission revoked gives an unchecked switch, a visible overlay and the permission
        // alert.
        var isEnableLock = AppLockPrefs.isAppLockEnabled()

        if (isEnableLock
            && (!AppPermissionUtils.hasUsageStatsPermission(requireActivity())
                    || !AppPermissionUtils.canDrawOverlays(requireActivity()))) {
            isEnableLock = false
        }

        /**
         * 用户打开锁定页面的时候检查开关状态
         * 当且仅当 第一次 打开锁定页面，且开关被打开，则进行引导提示
         */
        if (isEnableLock && userVisibleHint) {
            val everTurnedOn = AppLockStore.store.decodeBool("app_lock_ever_turned_on", false)
            if (!everTurnedOn) {
                AppLockStore.store.encode("app_lock_ever_turned_on", true)
                openHintLockSetting()
            }
        }
        // The switch is assigned only when it differs from the effective state.
        if (binding!!.switcherEnable.checked != isEnableLock)
            binding!!.switcherEnable.checked = isEnableLock
        updateLockState(isEnableLock)

        // The alert shows when either the usage or the overlay permission is missing, and a layout
        // listener with code 1 is added.
        if (AppPermissionUtils.hasUsageStatsPermission(requireActivity()) && AppPermissionUtils.canDrawOverlays(requireActivity())) {
            binding!!.permissionAlert.layoutAlert.visibility = View.GONE
        } else {
            binding!!.permissionAlert.layoutAlert.visibility = View.VISIBLE

            try {
                val frameDecorView = activity!!.window.decorView.viewTreeObserver
                if (frameDecorView != null && frameDecorView.isAlive) {
                    frameDecorView.addOnGlobalLayoutListener(AppLockLayoutListener(this, frameDecorView, 1))
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        // 进入页面提示
        if ((AppPermissionUtils.hasUsageStatsPermission(requireActivity())
                         && AppPermissionUtils.canDrawOverlays(requireActivity()))
                && NetworkJobManager.getInstance(activity).isLogin()
                && AppLockStore.store.decodeBool("app_lock_first_enter", true)
                && !binding!!.switcherEnable.checked) {

            // 展示首次进入的提示页面
            binding!!.footerPopup.layoutPopup.visibility = View.VISIBLE
            binding!!.footerPopup.tvContent.text = getString(R.string.feature_first_enter_hint)

            try {
                val frameDecorView = activity!!.window.decorView.viewTreeObserver
                val imgArrowUp = binding!!.footerPopup.imgArrowUp
                if (frameDecorView != null && frameDecorView.isAlive) {
                    frameDecorView.addOnGlobalLayoutListener(ArrowHintListener(this, imgArrowUp, frameDecorView))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            firstEnterHintShown = true
            return
        }
        binding!!.footerPopup.layoutPopup.visibility = View.GONE
    }

    // 将 HintLockSettingActivity Show第一页
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val everTurnedOn = AppLockStore.store.decodeBool("app_lock_ever_turned_on", false)

            if (!everTurnedOn) {
                val enable = binding?.switcherEnable?.checked ?: false
                if (enable
                    && AppPermissionUtils.hasUsageStatsPermission(AppContextHolder.context)
                    && AppPermissionUtils.canDrawOverlays(AppContextHolder.context)) {

                    openHintLockSetting()
                    AppLockStore.store.encode("app_lock_ever_turned_on", true)
                }
            }
        }
    }

    /**
     * The on/off switch was flipped. On needs the overlay, accessibility and usage permissions:
     * without them the permission page opens and the lock turns on when the user comes back with
     * them granted (onResume). Off stops the lock.
     */
    fun onSwitchChanged(checked: Boolean) {
        if (checked) {
            if (AppPermissionUtils.canDrawOverlays(requireContext())
                && AppPermissionUtils.isAccessibilityServiceOn()
                && AppPermissionUtils.hasUsageStatsPermission(requireContext())) {
                turnOnAppLock()
            } else {
                pendingEnable = true
                startActivity(Intent(activity, AllowPermissionsActivity::class.java).putExtra("is_source", "from_parental_control"))
            }
        } else {
            AppLockPrefs.settingsStore.encode("app_lock_enabled", false)
            // The monitor flag is cleared and AppFlags.record is called only when the monitor was
            // marked as started. The view is then shown as off whether or not it was.
            if (AppLockManager.monitorStarted) {
                AppFlags.record("AppLockMonitorListener")
                AppLockManager.monitorStarted = false
            }
            updateLockState(false)
        }
    }

    fun getViewModel(): AppLockViewModel {
        return viewModel
    }

    /**
     * 打开锁屏功能介绍页面
     */
    fun openHintLockSetting() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HintLockSettingActivity in the task and
        // clears the activities above it. Extra type 1 is passed to that page.
        val intent = Intent(activity, HintLockSettingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("hint_extra_type", 1)

        startActivity(intent)
    }
}
