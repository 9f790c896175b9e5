package androidx.room

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import appstate.AppStateRegistry
import authclient.AuthSession
import authclient.ClientSettings
import authclient.LogoutRequest
import authclient.ServiceConfig
import authclient.SessionRequest
import authclient.TokenCallback
import authclient.TokenRequestTask
import authflow.AuthFlowManager
import authflow.TokenResponseHandler
import authrequest.AuthRequestData
import billing2.BillingManager
import billing.IntroPriceState
import com.android.billingclient.api.Purchase
import com.pelsavio.tmmssuite.consumer.main.ui.PurchasePresenter
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import com.pelsavio.tmmssuite.service.PreferenceHelper
import com.pelsavio.tmmssuite.service2.entity.RegDestinationIdResult
import com.pelsavio.tmmssuite.sso.AppAuthHandleActivity
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import debugui.PrivacyTestView
import debugui.VirusLookupCallback
import entity.PrivacyRecord
import records.RepackRecord
import entity.VirusRecord
import records.VulRecord
import events.AppRemovedEvent
import events.RegistrationFailedEvent
import events.RegistrationSucceededEvent
import events.ScanTarget
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout.ScanResultBinding
import messaging.MessageBus
import messaging.MessageBusProvider
import monitor.PackageEvent
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationManagementActivity
import privacy.DeletePrivacyByPackageTask
import privacy.DeletePrivacyByPathTask
import database.AppDatabaseProvider
import scancore.ScanCore
import scanhelper.NotifyVirusRemovedTask
import scanhelper.ScanResultSync
import app.scan2.ScanSettings
import scanhelper.ShowPrivacyRiskTask
import scanhelper.VirusLookupTask
import scanlist.ScanTestViewHolder
import shared.CombinedHelper
import textutil.StringMatcher
import ui.AppRemovalHandler
import welravia.DeleteVirusTask
import welravia.VirusRepository
import virusstore.VirusDaoImpl
import java.util.Collections

// caseId selects which of the captured callbacks this instance runs
class c_2(@JvmField val caseId: Int, @JvmField val captured: Any?, @JvmField val payload: Any?) :
    Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Puts the arguments back in primary order: capture0 becomes caseId, capture1 becomes
     * captured, and payload moves to last.
     */
    constructor(payload: Any?, capture0: Int, capture1: String?) : this(capture0, capture1, payload)

    override fun invoke(p: Any?): Any? {
        // Cases 9, 10 and any unlisted id go to handleAuthConfig. Cases 2, 3, 5 and 6 go to
        // handleList, where 6 falls into its else branch.
        when (caseId) {
            9 -> {
                handleAuthConfig(authConfig = p as ServiceConfig?)
                return Unit
            }
            10 -> {
                handleAuthConfig(authConfig = p as ServiceConfig?)
                return Unit
            }
            2 -> {
                handleList(p as List<*>)
                return Unit
            }
            3 -> {
                handleList(p as List<*>)
                return Unit
            }
            5 -> {
                handleList(p as List<*>)
                return Unit
            }
            6 -> {
                handleList(p as List<*>)
                return Unit
            }
            4 -> {
                // The cast only checks the argument type, and its value is ignored. A null or
                // non-Boolean argument throws before the presenter runs.
                p as Boolean
                (captured as PurchasePresenter).handleIntent(payload as Intent)
                return Unit
            }
            7 -> {
                val event = p as PackageEvent
                val lock = VirusRepository.companionLock
                val virusDao = VirusDataBase.dispatcher.value.detectedDao()
                // The instance is built at most once, inside both locks. virusDao() is still
                // fetched on every event, even when the instance already exists.
                val repository = synchronized(lock) {
                    if (VirusRepository.instance == null) {
                        synchronized(VirusRepository.instanceLock) {
                            VirusRepository.instance = VirusRepository(virusDao)
                        }
                    }
                    VirusRepository.instance!!
                }
                val lookupName = event.packageName
                // A null or empty package name counts as not found. So do SQLiteException and
                // IllegalStateException from the lookup, and the event then goes to the privacy
                // branch.
                val found = try {
                    (if (lookupName == null || lookupName.length == 0) null
                    else (repository.dao as VirusDaoImpl).findByPackage(lookupName)) != null
                } catch (e: SQLiteException) {
                    false
                } catch (e: IllegalStateException) {
                    false
                }
                if (found) {
                    // The match is kept in a Ref so NotifyVirusRemovedTask can read the record
                    // after this method returns.
                    val matched = Ref.ObjectRef<VirusRecord?>()
                    for (item in repository.getAll() as List<*>) {
                        val record = item as VirusRecord
                        if (record.packageName == event.packageName) {
                            matched.element = record
                            break
                        }
                    }
                    // If getPackageInfo succeeds, the package is still installed and its record is
                    // updated. NameNotFoundException means it is gone, so the matched record's
                    // file is deleted instead.
                    val handled = try {
                        (captured as Context).packageManager.getPackageInfo(event.packageName, 0)
                        repository.updateForPackage(event.packageName)
                        true
                    } catch (e: PackageManager.NameNotFoundException) {
                        val record = matched.element
                        // A package found by findByPackage but absent from getAll() leaves handled
                        // false, so no removal notice is sent.
                        if (record == null) {
                            false
                        } else {
                            val path = record.filePath
                            // On the main thread the delete is launched on Dispatchers.IO. On any
                            // other thread it runs inline, which keeps database work off the main
                            // thread.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                com.google.gson.internal.n_2.c().launch(
                                    Dispatchers.IO,
                                    block = (DeleteVirusTask(repository, path, null) as suspend CoroutineScope.() -> Unit)
                                )
                            } else {
                                repository.deleteByPath(path)
                            }
                            true
                        }
                    }
                    // The notice needs both a handled record and a package that is not approved.
                    // Approved apps are cleaned up silently.
                    if (handled && !AppStateRegistry.renbeZo().isApproved(event.packageName)) {
                        val scope = com.google.gson.internal.n_2.c()
                        val immediate = Dispatchers.Main.immediate
                        val handler = payload as AppRemovalHandler
                        scope.launch(
                            immediate,
                            block = (NotifyVirusRemovedTask(matched, handler, event, null) as suspend CoroutineScope.() -> Unit)
                        )
                    }
                } else {
                    val privacyRepository = AppStateRegistry.privacyRepository()
                    val record = (privacyRepository.dao as CombinedHelper).findPrivacyRecord(event.packageName)
                    // A missing privacy record maps to -1, so the branch below runs only for a
                    // stored record with a level of 0 or more.
                    val riskLevel = if (record != null) record.privacyRiskLevel else -1
                    if (riskLevel >= 0) {
                        // This stays true when the package is still installed. Only the
                        // removed-package path with no matching record clears it.
                        var handled = true
                        try {
                            (captured as Context).packageManager.getPackageInfo(event.packageName, 0)
                            val pkg = event.packageName
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                com.google.gson.internal.n_2.c().launch(
                                    Dispatchers.IO,
                                    block = (DeletePrivacyByPackageTask(privacyRepository, pkg, null) as suspend CoroutineScope.() -> Unit)
                                )
                            } else if (!(pkg == null || pkg.length == 0)) {
                                try {
                                    (privacyRepository.dao as CombinedHelper).deletePrivacyByPackage(pkg)
                                } catch (e: SQLException) {
                                    // A failed delete is printed and swallowed. handled stays
                                    // true, so the event is still reported.
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: PackageManager.NameNotFoundException) {
                            var match: PrivacyRecord? = null
                            val iterator = privacyRepository.getAll().iterator()
                            while (iterator.hasNext()) {
                                val candidate = iterator.next() as PrivacyRecord
                                if (candidate.packageName == event.packageName) {
                                    match = candidate
                                    break
                                }
                            }
                            // With no record for the package in getAll(), nothing is deleted and
                            // no event is sent.
                            if (match == null) {
                                handled = false
                            } else {
                                val path = match.filePath
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    com.google.gson.internal.n_2.c().launch(
                                        Dispatchers.IO,
                                        block = (DeletePrivacyByPathTask(privacyRepository, path, null) as suspend CoroutineScope.() -> Unit)
                                    )
                                } else if (!(path == null || path.length == 0)) {
                                    try {
                                        (privacyRepository.dao as CombinedHelper).deletePrivacyByPath(path)
                                    } catch (e1: SQLException) {
                                        e1.printStackTrace()
                                    }
                                }
                            }
                        }
                        // ShowPrivacyRiskTask runs only for unapproved apps. AppRemovedEvent is
                        // dispatched for every handled record, approved or not.
                        if (handled) {
                            if (!AppStateRegistry.renbeZo().isApproved(event.packageName)) {
                                com.google.gson.internal.n_2.c().launch(
                                    Dispatchers.Main.immediate,
                                    block = (ShowPrivacyRiskTask(riskLevel, null) as suspend CoroutineScope.() -> Unit)
                                )
                            }
                            // the removal handler reports the package through the message bus
                            payload as AppRemovalHandler
                            val pkg = event.packageName
                            MessageBus.dispatch(MessageBusProvider.current(), AppRemovedEvent(pkg))
                        }
                    }
                }
                // The repack and vulnerable-app cleanup below runs for every event, whatever the
                // virus or privacy branches found.
                val pkg = event.packageName
                val repackDao = AppDatabaseProvider.getDatabase().repackDao()
                // A null or empty package skips the query and yields null, so nothing is deleted.
                val repackApp: RepackRecord? = if (!(pkg == null || pkg.length == 0)) {
                    val query = RoomSQLiteQuery.acquire("SELECT * from repackApps where pkg_name = ?", 1)
                    if (pkg == null) {
                        query.bindNull(1)
                    } else {
                        query.bindString(1, pkg)
                    }
                    (repackDao.database as RoomDatabase).assertNotSuspendingTransaction()
                    val cursor: Cursor = DBUtil.query(repackDao.database as RoomDatabase, query, false, null)
                    // The finally closes the cursor and releases the query even if a column lookup
                    // or read throws.
                    try {
                        val filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path")
                        val pkgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name")
                        val appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_name")
                        val appFileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_file_type")
                        val oriSha1Index = CursorUtil.getColumnIndexOrThrow(cursor, "ori_sha1")
                        val oriLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ori_label")
                        val oriUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ori_url")
                        val oriWebsiteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ori_website")
                        val oriPkgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ori_pkg_name")
                        val oriCategoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ori_category")
                        val isOriginalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_original")
                        val marsResultCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_result_code")
                        val marsRiskLevelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_privacy_risk_level")
                        val marsLeakBitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_leak_bitmap")
                        val marsTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_timestamp")
                        val marsBehaviorBitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_behavior_bitmap")
                        // Only the first matching row is read. No row yields null, which skips the
                        // delete below.
                        if (cursor.moveToFirst()) {
                            val filePath = if (cursor.isNull(filePathIndex)) null else cursor.getString(filePathIndex)
                            val pkgName = if (cursor.isNull(pkgNameIndex)) null else cursor.getString(pkgNameIndex)
                            val appName = if (cursor.isNull(appNameIndex)) null else cursor.getString(appNameIndex)
                            val appFileType = cursor.getInt(appFileTypeIndex)
                            val oriSha1 = if (cursor.isNull(oriSha1Index)) null else cursor.getString(oriSha1Index)
                            val oriLabel = if (cursor.isNull(oriLabelIndex)) null else cursor.getString(oriLabelIndex)
                            val oriUrl = if (cursor.isNull(oriUrlIndex)) null else cursor.getString(oriUrlIndex)
                            val oriWebsite = if (cursor.isNull(oriWebsiteIndex)) null else cursor.getString(oriWebsiteIndex)
                            val oriPkgName = if (cursor.isNull(oriPkgNameIndex)) null else cursor.getString(oriPkgNameIndex)
                            val oriCategory = cursor.getInt(oriCategoryIndex)
                            val isOriginal = cursor.getInt(isOriginalIndex)
                            val marsResultCode = cursor.getInt(marsResultCodeIndex)
                            val marsRiskLevel = cursor.getInt(marsRiskLevelIndex)
                            val marsLeakBitmap = if (cursor.isNull(marsLeakBitmapIndex)) null else cursor.getString(marsLeakBitmapIndex)
                            val marsTimestamp = cursor.getLong(marsTimestampIndex)
                            val marsBehaviorBitmap = if (cursor.isNull(marsBehaviorBitmapIndex)) null else cursor.getString(marsBehaviorBitmapIndex)
                            RepackRecord(
                                filePath, pkgName, appName, appFileType, oriSha1, oriLabel, oriUrl, oriWebsite,
                                oriPkgName, oriCategory, isOriginal, marsResultCode, marsRiskLevel, marsLeakBitmap,
                                marsTimestamp, marsBehaviorBitmap
                            )
                        } else {
                            null
                        }
                    } finally {
                        cursor.close()
                        query.release()
                    }
                } else {
                    null
                }
                // The delete runs only when a row was found, so ScanResultSync.refresh() is not
                // called for packages with no repack entry.
                if (pkg != null && repackApp != null) {
                    val dao = AppDatabaseProvider.getDatabase().repackDao()
                    (dao.database as RoomDatabase).assertNotSuspendingTransaction()
                    // The delete statement is acquired from the DAO's shared statement and always
                    // handed back in the finally.
                    val statement = (dao.deleteStatement as SharedSQLiteStatement).acquire()
                    statement.bindString(1, pkg)
                    (dao.database as RoomDatabase).beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        (dao.database as RoomDatabase).setTransactionSuccessful()
                    } finally {
                        (dao.database as RoomDatabase).endTransaction()
                        (dao.deleteStatement as SharedSQLiteStatement).release(statement)
                    }
                    ScanResultSync.refresh()
                }
                val vulAppDao = AppDatabaseProvider.getDatabase().vulAppDao()
                // This mirrors the repack lookup: a null or empty package gives null, and only the
                // first row is used.
                val vulApp: VulRecord? = if (pkg == null || pkg.length == 0) {
                    null
                } else {
                    val query = RoomSQLiteQuery.acquire("SELECT * FROM vulApps where pkg_name = ?", 1)
                    if (pkg == null) {
                        query.bindNull(1)
                    } else {
                        query.bindString(1, pkg)
                    }
                    (vulAppDao.database as RoomDatabase).assertNotSuspendingTransaction()
                    val cursor: Cursor = DBUtil.query(vulAppDao.database as RoomDatabase, query, false, null)
                    try {
                        val filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path")
                        val pkgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name")
                        val appNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_name")
                        val appFileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "app_file_type")
                        val riskIndex = CursorUtil.getColumnIndexOrThrow(cursor, "risk")
                        val bitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bitmap")
                        val highListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "high_list")
                        val mediumListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "medium_list")
                        val lowListIndex = CursorUtil.getColumnIndexOrThrow(cursor, "low_list")
                        val marsResultCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_result_code")
                        val marsRiskLevelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_privacy_risk_level")
                        val marsLeakBitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_leak_bitmap")
                        val marsTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_timestamp")
                        val marsBehaviorBitmapIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mars_behavior_bitmap")
                        if (cursor.moveToFirst()) {
                            val filePath = if (cursor.isNull(filePathIndex)) null else cursor.getString(filePathIndex)
                            val pkgName = if (cursor.isNull(pkgNameIndex)) null else cursor.getString(pkgNameIndex)
                            val appName = if (cursor.isNull(appNameIndex)) null else cursor.getString(appNameIndex)
                            val appFileType = cursor.getInt(appFileTypeIndex)
                            val risk = cursor.getInt(riskIndex)
                            val bitmap = if (cursor.isNull(bitmapIndex)) null else cursor.getString(bitmapIndex)
                            val highList = if (cursor.isNull(highListIndex)) null else cursor.getString(highListIndex)
                            val mediumList = if (cursor.isNull(mediumListIndex)) null else cursor.getString(mediumListIndex)
                            val lowList = if (cursor.isNull(lowListIndex)) null else cursor.getString(lowListIndex)
                            val marsResultCode = cursor.getInt(marsResultCodeIndex)
                            val marsRiskLevel = cursor.getInt(marsRiskLevelIndex)
                            val marsLeakBitmap = if (cursor.isNull(marsLeakBitmapIndex)) null else cursor.getString(marsLeakBitmapIndex)
                            val marsTimestamp = cursor.getLong(marsTimestampIndex)
                            val marsBehaviorBitmap = if (cursor.isNull(marsBehaviorBitmapIndex)) null else cursor.getString(marsBehaviorBitmapIndex)
                            VulRecord(
                                filePath, pkgName, appName, appFileType, risk, bitmap, highList, mediumList, lowList,
                                marsResultCode, marsRiskLevel, marsLeakBitmap, marsTimestamp, marsBehaviorBitmap
                            )
                        } else {
                            null
                        }
                    } finally {
                        cursor.close()
                        query.release()
                    }
                }
                // As with repack apps, the delete and refresh happen only when a row exists for
                // the package.
                if (pkg != null && vulApp != null) {
                    val dao = AppDatabaseProvider.getDatabase().vulAppDao()
                    (dao.database as RoomDatabase).assertNotSuspendingTransaction()
                    val statement = (dao.deleteStatement as SharedSQLiteStatement).acquire()
                    statement.bindString(1, pkg)
                    (dao.database as RoomDatabase).beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        (dao.database as RoomDatabase).setTransactionSuccessful()
                    } finally {
                        (dao.database as RoomDatabase).endTransaction()
                        (dao.deleteStatement as SharedSQLiteStatement).release(statement)
                    }
                    ScanResultSync.refresh()
                }
                return Unit
            }
            8 -> {
                val result = p as RegDestinationIdResult
                val detail = result.detail
                // Only the exact code "200" counts as success. A null detail or any other code is
                // a failure.
                if ((if (detail != null) detail.code else null) == "200") {
                    val preferences = payload as PreferenceHelper
                    // The captured string is stored as the registration id together with the
                    // current pid.
                    preferences.setGcmRegistrationIDWithPidCheck(captured as String, preferences.pid())
                    MessageBus.dispatch(MessageBusProvider.current(), RegistrationSucceededEvent())
                } else {
                    val bus = MessageBusProvider.current()
                    // A missing detail is reported as "null response", so the failure event always
                    // carries a message.
                    val code = result.detail?.code ?: "null response"
                    MessageBus.dispatch(bus, RegistrationFailedEvent(code))
                }
                return Unit
            }
            else -> {
                handleAuthConfig(authConfig = p as ServiceConfig?)
                return Unit
            }
        }
    }

    fun handleList(list: List<*>) {
        when (caseId) {
            2 -> {
                for (item in list) {
                    val purchase = item as Purchase
                    // Only purchases for which b() returns 1 are examined; all others are skipped.
                    if (purchase.b() != 1) {
                        continue
                    }
                    // A missing "acknowledged" key defaults to true, so only an explicit false
                    // triggers recovery here. The continue stops a purchase from being recovered
                    // twice.
                    if (!purchase.isAcknowledged) {
                        AppLogger.logNotice(
                            "BillingManager",
                            "start recover ${purchase.a()} -> not acknowledged, from " + captured as String
                        )
                        BillingManager.sendLicenseToWse(purchase)
                        continue
                    }
                    // Acknowledged purchases are recovered only if a() is in the payload
                    // collection.
                    if ((payload as Iterable<*>).contains(purchase.a())) {
                        AppLogger.logNotice(
                            "BillingManager",
                            "start recover ${purchase.a()} -> in processing list, from " + captured as String
                        )
                        BillingManager.sendLicenseToWse(purchase)
                    }
                }
            }
            3 -> {
                // An override passes straight away. On any FAILED path the callback is never
                // invoked, so callers get no false.
                if (IntroPriceState.isOverridden()) {
                    AppLogger.logNotice("Intro_Pr_Pop_Check", "ck sku of itp availability: OK, VALID")
                    (payload as Function1<Any?, Any?>).invoke(true)
                    return
                }
                // The stored bought flag is checked before the list and wins over it.
                if (IntroPriceState.store.getBoolean("isIntroPriceBought", false)) {
                    AppLogger.logNotice("Intro_Pr_Pop_Check", "ck sku of itp availability: FAILED, sku in purchase history.")
                    return
                }
                // The captured SKU in the given list means the intro price was already used.
                if (list.contains(captured as String)) {
                    AppLogger.logNotice("Intro_Pr_Pop_Check", "ck sku of itp availability: FAILED, sku in purchase history.")
                } else {
                    AppLogger.logNotice("Intro_Pr_Pop_Check", "ck sku of itp availability: OK, VALID")
                    (payload as Function1<Any?, Any?>).invoke(true)
                }
            }
            5 -> {
                for (item in list) {
                    val record = item as PrivacyRecord
                    // Records with fileType 1 are labelled by package name, and all others by
                    // display name.
                    val label = if (record.fileType == 1) {
                        record.packageName
                    } else {
                        record.displayName
                    }
                    // The captured builder is shared across calls, so each call appends to the
                    // text from earlier ones. With an empty list, the view is set to the builder's
                    // current contents.
                    val builder = (captured as StringBuilder).append(label).append(":\n")
                    val riskLevel = record.privacyRiskLevel
                    builder.append(
                        when (riskLevel) {
                            1 -> "Privacy Risk LOW"
                            2 -> "Privacy Risk MEDIUM"
                            3 -> "Privacy Risk HIGH"
                            else -> "Privacy Risk UNKNOWN"
                        }
                    ).append("\n")
                }
                ((payload as PrivacyTestView).binding.resultText as TextView).setText((captured as StringBuilder).toString())
            }
            else -> {
                // This covers case 6, or any other id reaching handleList.
                val matchedName = Ref.ObjectRef<Any?>()
                val matchedRisk = Ref.ObjectRef<Any?>()
                val filtered = ArrayList<VirusRecord>()
                for (item in list) {
                    val record = item as VirusRecord
                    val virusName = record.virusName
                    // A record is dropped only when its virus name matches
                    // "AndroidOS_FakeAdAlertCleaner" and ScanSettings.includesAdCleaner() is
                    // false. Records with a null name are always kept.
                    if (!(virusName != null && StringMatcher.matches(virusName, "AndroidOS_FakeAdAlertCleaner", true))
                        || ScanSettings.includesAdCleaner()
                    ) {
                        filtered.add(record)
                    }
                }
                // The first filtered record for the target package wins.
                for (filteredVirus in filtered) {
                    if (filteredVirus.packageName == (captured as ScanTarget).packageName) {
                        // matchedName holds the record's package name, which is printed in front
                        // of the risk below.
                        matchedName.element = filteredVirus.packageName
                        matchedRisk.element = ScanCore.describeRisk(filteredVirus)
                        break
                    }
                }
                val name = matchedName.element as CharSequence?
                if (name == null || name.length == 0) {
                    val scanMode = ScanSettings.scanMode()
                    val callback = VirusLookupCallback(
                        captured as ScanTarget,
                        matchedName,
                        matchedRisk,
                        payload as ScanTestViewHolder
                    )
                    com.google.gson.internal.n_2.c().launch(
                        Dispatchers.IO,
                        block = (VirusLookupTask(scanMode, callback, null) as suspend CoroutineScope.() -> Unit)
                    )
                } else {
                    val result = ((payload as ScanTestViewHolder).binding as ScanResultBinding).virusText as TextView
                    val virusType = matchedName.element
                    val aPIRisk = matchedRisk.element
                    // For example, package "a.b" with risk "R" shows "a.b: R". A null risk shows
                    // as "null".
                    result.setText(virusType.toString() + ": " + aPIRisk)
                }
            }
        }
    }

    fun handleAuthConfig(authConfig: ServiceConfig?) {
        when (caseId) {
            9 -> {
                // A null config does nothing here, so no callback or result is produced.
                if (authConfig != null) {
                    // The log records only whether an id token exists, never its value.
                    AppLogger.logNotice(
                        "AppAuth",
                        "start endIntent, idToken: " +
                            (if (AuthFlowManager.stateStore().idToken() != null) "<redacted>" else "null")
                    )
                    val builder = AuthRequestData(authConfig)
                    val idToken = AuthFlowManager.stateStore().idToken()
                    if (idToken != null) {
                        com.google.gson.internal.n_2.m(idToken, "idTokenHint must not be empty")
                    }
                    builder.idTokenHint = idToken
                    builder.redirectUri = Uri.parse("com.example.securitysuite://auth/callback")
                    val request = LogoutRequest(
                        builder.config as ServiceConfig,
                        builder.idTokenHint as String?,
                        builder.redirectUri as Uri?,
                        builder.state as String?,
                        builder.uiLocales as String?,
                        Collections.unmodifiableMap(HashMap(builder.additionalParameters as Map<Any?, Any?>))
                    )
                    var intent: Intent? = null
                    val service = AuthFlowManager.service
                    // The intent is built only when AuthFlowManager.service is set.
                    if (service != null) {
                        val intent1 = service.j(request, service.c().a(), false, null, false)
                        intent = AuthorizationManagementActivity.createStartForResultIntent(service.b as Context, request, intent1)
                    }
                    val activity = payload as AppAuthHandleActivity
                    val stringExtra = captured as String
                    // The caller id is stored on this activity's own intent before launch. The
                    // result comes back under request code 5044.
                    activity.intent.putExtra("k_end_session_cb_caller_id", stringExtra)
                    activity.startActivityForResult(intent!!, 5044)
                }
            }
            10 -> {
                // A null config fails the pending callback for the captured caller id. If no
                // callback is registered under that id, nothing happens.
                if (authConfig == null) {
                    val callback = AuthFlowManager.pendingCallbacks.get(captured as String) as TokenCallback?
                    if (callback != null) {
                        callback.onTokenResult(null, AuthorizationException(0, -1, null, null, null, null))
                    }
                } else {
                    val newRequestBuilder = CombinedHelper(authConfig)
                    // The payload is the optional subject token. Null is allowed and is passed on
                    // as null.
                    val subjectToken = payload as String?
                    if (subjectToken != null) {
                        com.google.gson.internal.n_2.m(subjectToken, "subject token cannot be empty if defined")
                    }
                    newRequestBuilder.subjectToken = subjectToken
                    val request = AuthRequestData(
                        newRequestBuilder.config as ServiceConfig,
                        newRequestBuilder.grantType as String?,
                        newRequestBuilder.clientId as String?,
                        newRequestBuilder.subjectTokenType as String?,
                        newRequestBuilder.audience as String?,
                        subjectToken
                    )
                    val service = AuthFlowManager.service
                    // With no service, no token request is sent and no callback is invoked.
                    if (service != null) {
                        val callerId = captured as String
                        val responseHandler = TokenResponseHandler(callerId, 0)
                        service.b()
                        val settings = service.c as ClientSettings
                        // The response goes to TokenResponseHandler keyed by the captured caller
                        // id. Connection and insecure-connection settings come from the service's
                        // ClientSettings.
                        TokenRequestTask(request, settings.connection, responseHandler, settings.allowInsecure).execute()
                    }
                }
            }
            else -> {
                // The session is stored in the state store before authorize is called. A null
                // config is reported through the payload callback as (null, "null auth config.").
                if (authConfig != null) {
                    val redirectUri = Uri.parse("com.example.securitysuite://auth/callback")
                    AuthFlowManager.stateStore().authSession = AuthSession(SessionRequest(authConfig, redirectUri))
                    AuthFlowManager.authorize(captured as String, payload as Function2<Any?, Any?, Unit>)
                } else {
                    (payload as Function2<Any?, Any?, Unit>).invoke(null, "null auth config.")
                }
            }
        }
    }
}
