/*
 * Routes one shared listener object to one of several behaviours, chosen at construction by an
 * integer type code, and casts target to whatever that code expects. As a LiveData observer it
 * refreshes the scan history screen or a generic list screen, counts visible history entries into
 * a settings view model's state, or reacts to VPN status codes by setting up the browsing scanner,
 * updating VpnStatus and posting or cancelling notifications. As a toggle or switch listener it
 * drives the notification scan, permission feature or Wi-Fi checker switch. The failure callback
 * passes an update exception on to a result callback. If the type code and target do not match,
 * the first cast throws a ClassCastException.
 */
package app.scan.handlers

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.emoji2.text.BrowsingScanDataSource
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.k0_2
import app.AppContextHolder
import app.DeviceUtils
import app.Utils
import app.config.AppUtils
import app.config.AppPermissionUtils
import app.scan.settings.ScanSettingsViewModel
import app.security.DomainChecker
import app.security.SecurityUtils
import app.security.VpnStatus
import app.ui.click2.ItemsUpdateTask
import browser.SupportedBrowsers
import com.google.android.gms.tasks.OnFailureListener
import com.pelsavio.mpa.MpaUtils
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanHistoryActivity
import com.pelsavio.tmmssuite.consumer.uicomponent.Switcher
import com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui.WtpWifiCheckerActivity
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import com.pelsavio.tmmssuite.tracker.TrackedLauncher
import com.pelsavio.trendvpn.core.VpnManager
import com.pelsavio.uicomponent.BaseListActivity
import common.PermissionChecker
import androidx.recyclerview.widget.DiffUtil
import symenix.PermissionFragment
import history.ScanHistoryEntity
import kotlinx.coroutines.flow.update
import location.LocationHelper
import scannerimpl.BrowsingScanner
import notiscan.NotiScanFragment
import popup.ToggleListener
import app.scan2.ScanSettings
import scanner.ScannerFactory
import settings.AppSettings
import java.util.Arrays
import java.util.Locale

/**
 * Shared listener whose behaviour is chosen by [callbackType]: list and VPN status observers,
 * switch toggles and the in-app update failure callback.
 */
class CallbackDispatcher(
    val target: Any,
    val callbackType: Int
) : Observer<Any?>, ToggleListener, OnFailureListener, Switcher.OnSwitchListener {

    /**
     * The branch is chosen only by callbackType, never by value. Each branch casts value to the
     * list or Int type it expects, so this observer must be registered on LiveData of that type.
     */
    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        when (callbackType) {
            TYPE_SCAN_HISTORY_OBSERVE -> {
                val scanHistoryActivity = target as ScanHistoryActivity
                val allScanHistoryItems = value as List<ScanHistoryEntity>?

                val filteredScanHistoryItems = ArrayList<ScanHistoryEntity>()
                // A null list is treated as empty: the adapter gets an empty list and the empty
                // view is shown.
                if (allScanHistoryItems != null) {
                    var index = 0
                    while (index < allScanHistoryItems.size) {
                        val scanResult = allScanHistoryItems.get(index)
                        // An entry is kept when it has no virus name, when its lowercased name
                        // does not contain the fake ad alert cleaner family, or when PUA cleaner
                        // scanning is on. For example, a name containing
                        // AndroidOS_FakeAdAlertCleaner in any letter case is dropped only while
                        // isPuaCleanerScan returns false.
                        if (scanResult.virusName == null ||
                            !scanResult.virusName.lowercase(Locale.getDefault()).contains("androidos_fakeadalertcleaner")
                            || ScanSettings.isPuaCleanerScan()
                        ) {
                            filteredScanHistoryItems.add(scanResult)
                        }
                        index++
                    }
                }
                val recyclerAdapter = scanHistoryActivity.listAdapter
                // The first delivery has no earlier list to diff against, so it assigns the items
                // and does a full refresh. Later deliveries diff the old list against the new one.
                if (recyclerAdapter.items == null) {
                    recyclerAdapter.items = filteredScanHistoryItems
                    recyclerAdapter.notifyDataSetChanged()
                } else {
                    // The diff is computed while the adapter still holds the old items. Only then
                    // are the items swapped and the updates dispatched, so the adapter's data
                    // matches the change notifications it receives.
                    val diffResult = DiffUtil.calculateDiff(ItemsUpdateTask(recyclerAdapter, filteredScanHistoryItems, 1))
                    recyclerAdapter.items = filteredScanHistoryItems
                    diffResult.dispatchUpdatesTo(recyclerAdapter)
                }
                // The empty view and the more menu item follow the filtered count, not the raw
                // one, so a history that holds only hidden fake ad entries shows as empty.
                val isZeroResult = filteredScanHistoryItems.size <= 0
                scanHistoryActivity.emptyView.setVisibility(if (isZeroResult) View.VISIBLE else View.GONE)
                val moreaction = scanHistoryActivity.moreMenuItem
                // When moreMenuItem is null, only the empty view is updated.
                if (moreaction != null) {
                    moreaction.setVisible(!isZeroResult)
                }
            }

            // This uses the same filter as the history screen, but with a case-insensitive
            // contains instead of lowercasing, and it only counts the matches.
            TYPE_SCAN_SETTINGS_VIEWMODEL_OBSERVE -> {
                val viewModel = target as ScanSettingsViewModel
                // Unlike the history branch, this cast is to a non-null list, so a null emission
                // throws here instead of counting as zero.
                val scanResults = value as List<ScanHistoryEntity>

                var filteredScanResultsSize = 0
                var index = 0
                while (index < scanResults.size) {
                    val scanResult = scanResults.get(index)
                    val virusName = scanResult.virusName
                    val containsFakeAdAlert = virusName != null && virusName.contains("AndroidOS_FakeAdAlertCleaner", true)
                    if (!containsFakeAdAlert || ScanSettings.isPuaCleanerScan()) {
                        filteredScanResultsSize++
                    }
                    index++
                }
                // update applies the copy atomically and retries on contention, so only
                // historyCount changes and concurrent writes to other state fields are kept.
                viewModel.stateFlow.update { it.copy(historyCount = filteredScanResultsSize) }
            }

            // Reacts to VpnManager status codes; any status not named in these branches is
            // ignored.
            TYPE_VPN_BROADCAST_CREATE -> {
                val context = target as Context
                val vpnStatus = value as Int
                if (vpnStatus == VpnManager.STATUS_PRE_START) {
                    // Holding the VpnStatus class lock serialises VPN preparation and scanner
                    // setup, so two PRE_START deliveries handled here cannot both find the scanner
                    // uninitialised and set it up twice.
                    synchronized(VpnStatus::class.java) {
                        AppUtils.prepareVpn(context)
                        // Network setup runs only while the browsing scanner is not set up yet;
                        // the state refresh below runs either way.
                        if (!ScannerFactory.getInstance().isInitialized) {
                            val applicationContext = context.applicationContext
                            // The factory's instance is cast to BrowsingScanner; any other scanner
                            // type throws here.
                            val networkConfig = ScannerFactory.getInstance() as BrowsingScanner
                            val guid = AppContextHolder.guid
                            // The guid, data source and supported app list are set on the
                            // BrowsingScanner companion before init runs, because init receives
                            // only the application context.
                            BrowsingScanner.guid = guid
                            BrowsingScanner.dataSource = BrowsingScanDataSource(applicationContext, 0)
                            // The spread passes a copy of SupportedBrowsers.packages, so later
                            // changes to that array do not reach the scanner's list.
                            BrowsingScanner.apps = Arrays.asList(*SupportedBrowsers.packages)
                            networkConfig.init(applicationContext)
                        }
                        SecurityUtils.refreshState()
                    }
                } else if (vpnStatus == VpnManager.STATUS_RUNNING) {
                    // Cancels notification 8190, the same id the lost-VPN notification below is
                    // posted with, so a reconnect clears that warning.
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                    notificationManager?.cancel(8190)
                    VpnStatus.updateState(context, 3)
                    // The reconnected notice is shown only for a reconnect the user did not start.
                    // Both flags are reset afterwards so the next status change starts clean.
                    if (VpnStatus.isReconnecting && !VpnStatus.isUserAction) {
                        PermissionChecker.showNotification(
                            context,
                            R.string.vpn_reconnected_notification_title,
                            R.string.vpn_reconnected_notification_desc
                        )
                    }
                    VpnStatus.isUserAction = false
                    VpnStatus.isReconnecting = false
                } else if (vpnStatus == VpnManager.STATUS_START_FAIL || vpnStatus == VpnManager.STATUS_STOP) {
                    // The lost notification is skipped when a stop was requested, when the user
                    // caused the change, or when VpnStatus.state is already 1. This branch sets
                    // that value itself below, so repeated STOP or START_FAIL deliveries notify
                    // only once.
                    if (!VpnStatus.isStopRequested() && !VpnStatus.isUserAction && VpnStatus.state != 1) {
                        val notificationIntent = Intent(context.applicationContext, TrackedLauncher::class.java)
                        notificationIntent.putExtra("Trigger", 38)
                        PermissionChecker.showNotificationWithIntent(
                            context,
                            8190,
                            R.string.vpn_lost_notification_title,
                            R.string.vpn_lost_notification_desc,
                            true, "", notificationIntent
                        )
                        FireBaseTracker.getInstance(context).trackFeatureNotiReceive("VpnLost")
                    }
                    VpnStatus.isUserAction = false
                    VpnStatus.updateState(context, 1)
                    // clearAll runs on every stop or failed start, whether or not a notification
                    // was posted.
                    DomainChecker.clearAll()
                }
            }

            else -> {
                // Every other type code, unknown ones included, is handled as an unfiltered
                // BaseListActivity list.
                val baseListActivity = target as BaseListActivity<*>
                val baseListItems = value as List<Any?>?
                val recyclerAdapter = baseListActivity.listAdapter
                if (recyclerAdapter.items == null) {
                    recyclerAdapter.items = baseListItems
                    recyclerAdapter.notifyDataSetChanged()
                } else {
                    val diffResult = DiffUtil.calculateDiff(ItemsUpdateTask(recyclerAdapter, baseListItems, 1))
                    recyclerAdapter.items = baseListItems
                    diffResult.dispatchUpdatesTo(recyclerAdapter)
                }
                // A null list counts as empty here and is stored as null in the adapter, so the
                // next delivery takes the full-refresh path again.
                val isZeroResult = baseListItems == null || baseListItems.size <= 0
                baseListActivity.emptyView.setVisibility(if (isZeroResult) View.VISIBLE else View.GONE)
                val moreaction = baseListActivity.moreMenuItem
                if (moreaction != null) {
                    moreaction.setVisible(!isZeroResult)
                }
            }
        }
    }

    /** A user flip of a Switcher (the Wi-Fi checker's): the same as a pressed toggle. */
    override fun onSwitch(checked: Boolean) = onToggled(null, checked, true)

    /**
     * Like onChanged, this branches on callbackType. pressed tells user flips from programmatic
     * ones and only gates the telemetry steps.
     */
    override fun onToggled(view: View?, isChecked: Boolean, pressed: Boolean) {
        when (callbackType) {
            TYPE_NOTISCAN_OBSERVE -> {
                val fragment = target as NotiScanFragment
                // The click is tracked before the permission check, so blocked attempts are still
                // counted.
                FireBaseTracker.getInstance(fragment.context).trackNotiScanSwitchClick(
                    if (isChecked) "open" else "close"
                )
                // Turning on needs both overlay permission and notification listener access. If
                // either is missing, the guide is shown and the method returns without changing
                // the feature state. Turning off never checks permissions.
                if (isChecked) {
                    if (!(
                            AppPermissionUtils.canDrawOverlays(fragment.requireContext())
                                    && AppPermissionUtils.isNotificationListenerEnabled(fragment.requireContext())
                            )
                    ) {
                        fragment.showPermissionGuide()
                        return
                    }
                }
                fragment.setNotiScanEnabled(isChecked)
            }

            TYPE_PERMISSION_OBSERVE -> {
                val fragment = target as PermissionFragment
                // For a user press, the telemetry call and pendingTelemetry are set before the
                // permission check. The flag is therefore set even when the guide is shown instead
                // of the feature turning on.
                if (isChecked) {
                    if (pressed) {
                        TelemetryCollectionManager.openSymeNix()
                        fragment.pendingTelemetry = true
                    }
                    FireBaseTracker.getInstance(fragment.context).trackSymeNixSwitchClicked("open")
                    if (fragment.hasRequiredPermissions()) {
                        fragment.turnOn()
                    } else {
                        fragment.showPermissionGuide()
                    }
                } else {
                    FireBaseTracker.getInstance(fragment.context).trackSymeNixSwitchClicked("close")
                    fragment.setFeatureEnabled(false)
                }
            }

            else -> {
                // Every type code other than the two above ends up here, and target is cast to
                // WtpWifiCheckerActivity.
                val activity = target as WtpWifiCheckerActivity
                // The switch state is saved before any permission check, so a checked state is
                // stored even when the permission screen opens instead of the Wi-Fi check.
                AppSettings.instance.putBoolean("wificheckerstatus", isChecked)
                if (isChecked) {
                    if (pressed) {
                        TelemetryCollectionManager.openWifiChecker()
                        activity.pendingSwitchOnReport = true
                    }
                    // && binds tighter than ||. On API 23 and later, missing fine location
                    // permission or disabled location services opens the permission screen.
                    // Separately, at any API level, devices where isOverlayRequired is true also
                    // need overlay permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (!AppPermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                || !LocationHelper.isLocationEnabled())
                        || DeviceUtils.isOverlayRequired() && !AppPermissionUtils.canDrawOverlays(activity)
                    ) {
                        val intent = Intent(activity, AllowPermissionsActivity::class.java)
                        intent.putExtra("is_source", "from_wifi_checker")
                        activity.startActivity(intent)
                    } else {
                        activity.checkWifi()
                        // The On report is sent only when a user press armed pendingSwitchOnReport
                        // and the check actually ran. If the permission screen opened instead, the
                        // flag stays set.
                        if (activity.pendingSwitchOnReport) {
                            activity.pendingSwitchOnReport = false
                            TelemetryCollectionManager.wifiCheckerOn()
                        }
                    }
                    FireBaseTracker.getInstance(activity).trackClickEvent("EV_WifiChecker_On_Click")
                } else {
                    (activity.binding.ivWifiStatusIcon as ImageView).setVisibility(View.GONE)
                    (activity.binding.tvWifiStatusTxt as TextView).setVisibility(View.GONE)
                    // Turning off only hides the status icon and text and tracks the click; it
                    // does not stop any check.
                    FireBaseTracker.getInstance(activity).trackClickEvent("EV_WifiChecker_Off_Click")
                }
            }
        }
    }

    // Reports an in-app update failure to the result callback
    override fun onFailure(exception: Exception) {
        // The target must be a ResultCallback. The failure is reported as false, -1, the
        // exception's string form and null.
        @Suppress("UNCHECKED_CAST")
        val callback = target as callbacks.ResultCallback
        Utils.logNoticeTagged("TMMSInAppUpdate", "update exception: $exception")
        callback.invoke(false, -1, exception.toString(), null)
    }

    /**
     * These are the values for callbackType. 0 to 2 name observer branches and 3 and 4 name toggle
     * branches; any other value falls to the else branch of both methods.
     */
    companion object {
        const val TYPE_SCAN_HISTORY_OBSERVE = 0
        const val TYPE_SCAN_SETTINGS_VIEWMODEL_OBSERVE = 1
        const val TYPE_VPN_BROADCAST_CREATE = 2
        const val TYPE_NOTISCAN_OBSERVE = 3
        const val TYPE_PERMISSION_OBSERVE = 4
    }
}
