// First-commit lines of androidx/room/c_2.kt that the compiled version no longer has: roles and cases that nothing
// in the program reaches, kept here unchanged, out of the build (see ../README.md).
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

import cursorutil.CursorColumns
import dbutil.DbQueries
import debugui.PrivacyTestView
import debugui.VirusLookupCallback
import entity.PrivacyRecord
import entity.RepackApp
import entity.VirusRecord
import entity.VulApp
import events.AppRemovedEvent
import events.RegistrationFailedEvent

import layout.ScanResultBinding
import messaging.MessageBus
import messaging.MessageBusProvider
import monitor.PackageEvent

import privacy.DeletePrivacyByPackageTask
import privacy.DeletePrivacyByPathTask
import scancore.ScanCore
import scanhelper.NotifyVirusRemovedTask
import scanhelper.ScanResultSync

import scanhelper.ShowPrivacyRiskTask
import scanhelper.VirusLookupTask
import scanlist.ScanTestViewHolder
import shared.CombinedHelper
import textutil.StringMatcher
import ui.AppRemovalHandler
import welravia.DeleteVirusTask

                val event = p as PackageEvent
                val lock = VirusRepository.companionLock
                val virusDao = (VirusDataBase.lazyInstance.value as VirusDataBase).virusDao()
                // The instance is built at most once, inside both locks. virusDao() is still
                // fetched on every event, even when the instance already exists.
                val repository = synchronized(lock) {
                    if (VirusRepository.instance == null) {
                        synchronized(VirusRepository.instanceLock) {
                            VirusRepository.instance = VirusRepository(virusDao)

                if (found) {
                    // The match is kept in a Ref so NotifyVirusRemovedTask can read the record
                    // after this method returns.
                    val matched = Ref.ObjectRef<VirusRecord?>()
                    for (item in repository.getAll() as List<*>) {
                        val record = item as VirusRecord
                        if (record.packageName == event.packageName) {
                            matched.element = record

                    // If getPackageInfo succeeds, the package is still installed and its record is
                    // updated. NameNotFoundException means it is gone, so the matched record's
                    // file is deleted instead.
                    val handled = try {
                        (captured as Context).packageManager.getPackageInfo(event.packageName, 0)
                        repository.updateForPackage(event.packageName)

                        val record = matched.element
                        // A package found by findByPackage but absent from getAll() leaves handled
                        // false, so no removal notice is sent.
                        if (record == null) {

                        val immediate = Dispatchers.Main.immediate
                        val handler = payload as AppRemovalHandler
                        scope.launch(
                            immediate,
                            block = (NotifyVirusRemovedTask(matched, handler, event, null) as suspend CoroutineScope.() -> Unit)

                    val privacyRepository = AppStateRegistry.privacyRepository()
                    val record = (privacyRepository.dao as CombinedHelper).findPrivacyRecord(event.packageName)
                    // A missing privacy record maps to -1, so the branch below runs only for a
                    // stored record with a level of 0 or more.
                    val riskLevel = if (record != null) record.privacyRiskLevel else -1
                    if (riskLevel >= 0) {
                        // This stays true when the package is still installed. Only the
                        // removed-package path with no matching record clears it.
                        var handled = true

                            // With no record for the package in getAll(), nothing is deleted and
                            // no event is sent.
                            if (match == null) {
                                handled = false

                        // ShowPrivacyRiskTask runs only for unapproved apps. AppRemovedEvent is
                        // dispatched for every handled record, approved or not.
                        if (handled) {
                            if (!AppStateRegistry.renbeZo().isApproved(event.packageName)) {

                // The repack and vulnerable-app cleanup below runs for every event, whatever the
                // virus or privacy branches found.
                val pkg = event.packageName
                val repackDao = ScanCore.extraDatabase().repackDao()
                // A null or empty package skips the query and yields null, so nothing is deleted.
                val repackApp: RepackApp? = if (!(pkg == null || pkg.length == 0)) {
                    val query = h0_2.n(1, "SELECT * from repackApps where pkg_name = ?")
                    if (pkg == null) {
                        query.M(1)

                    (repackDao.database as d0_2).assertNotSuspendingTransaction()
                    val cursor: Cursor = DbQueries.query(repackDao.database as d0_2, query, false)
                    // The finally closes the cursor and releases the query even if a column lookup
                    // or read throws.

                        val filePathIndex = CursorColumns.indexOrThrow(cursor, "file_path")
                        val pkgNameIndex = CursorColumns.indexOrThrow(cursor, "pkg_name")
                        val appNameIndex = CursorColumns.indexOrThrow(cursor, "app_name")
                        val appFileTypeIndex = CursorColumns.indexOrThrow(cursor, "app_file_type")
                        val oriSha1Index = CursorColumns.indexOrThrow(cursor, "ori_sha1")
                        val oriLabelIndex = CursorColumns.indexOrThrow(cursor, "ori_label")
                        val oriUrlIndex = CursorColumns.indexOrThrow(cursor, "ori_url")
                        val oriWebsiteIndex = CursorColumns.indexOrThrow(cursor, "ori_website")
                        val oriPkgNameIndex = CursorColumns.indexOrThrow(cursor, "ori_pkg_name")
                        val oriCategoryIndex = CursorColumns.indexOrThrow(cursor, "ori_category")
                        val isOriginalIndex = CursorColumns.indexOrThrow(cursor, "is_original")
                        val marsResultCodeIndex = CursorColumns.indexOrThrow(cursor, "mars_result_code")
                        val marsRiskLevelIndex = CursorColumns.indexOrThrow(cursor, "mars_privacy_risk_level")
                        val marsLeakBitmapIndex = CursorColumns.indexOrThrow(cursor, "mars_leak_bitmap")
                        val marsTimestampIndex = CursorColumns.indexOrThrow(cursor, "mars_timestamp")
                        val marsBehaviorBitmapIndex = CursorColumns.indexOrThrow(cursor, "mars_behavior_bitmap")
                        // Only the first matching row is read. No row yields null, which skips the
                        // delete below.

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
                            RepackApp(
                                filePath, pkgName, appName, appFileType, oriSha1, oriLabel, oriUrl, oriWebsite,
                                oriPkgName, oriCategory, isOriginal, marsResultCode, marsRiskLevel, marsLeakBitmap,
                                marsTimestamp, marsBehaviorBitmap

                // The delete runs only when a row was found, so ScanResultSync.refresh() is not
                // called for packages with no repack entry.
                if (pkg != null && repackApp != null) {
                    val dao = ScanCore.extraDatabase().repackDao()
                    (dao.database as d0_2).assertNotSuspendingTransaction()
                    // The delete statement is acquired from the DAO's shared statement and always
                    // handed back in the finally.
                    val statement = (dao.deleteStatement as m0_2).acquire()
                    statement.z(1, pkg)
                    (dao.database as d0_2).beginTransaction()

                val vulAppDao = ScanCore.extraDatabase().vulAppDao()
                // This mirrors the repack lookup: a null or empty package gives null, and only the
                // first row is used.
                val vulApp: VulApp? = if (pkg == null || pkg.length == 0) {

                        val filePathIndex = CursorColumns.indexOrThrow(cursor, "file_path")
                        val pkgNameIndex = CursorColumns.indexOrThrow(cursor, "pkg_name")
                        val appNameIndex = CursorColumns.indexOrThrow(cursor, "app_name")
                        val appFileTypeIndex = CursorColumns.indexOrThrow(cursor, "app_file_type")
                        val riskIndex = CursorColumns.indexOrThrow(cursor, "risk")
                        val bitmapIndex = CursorColumns.indexOrThrow(cursor, "bitmap")
                        val highListIndex = CursorColumns.indexOrThrow(cursor, "high_list")
                        val mediumListIndex = CursorColumns.indexOrThrow(cursor, "medium_list")
                        val lowListIndex = CursorColumns.indexOrThrow(cursor, "low_list")
                        val marsResultCodeIndex = CursorColumns.indexOrThrow(cursor, "mars_result_code")
                        val marsRiskLevelIndex = CursorColumns.indexOrThrow(cursor, "mars_privacy_risk_level")
                        val marsLeakBitmapIndex = CursorColumns.indexOrThrow(cursor, "mars_leak_bitmap")
                        val marsTimestampIndex = CursorColumns.indexOrThrow(cursor, "mars_timestamp")
                        val marsBehaviorBitmapIndex = CursorColumns.indexOrThrow(cursor, "mars_behavior_bitmap")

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
                            VulApp(
                                filePath, pkgName, appName, appFileType, risk, bitmap, highList, mediumList, lowList,
                                marsResultCode, marsRiskLevel, marsLeakBitmap, marsTimestamp, marsBehaviorBitmap

                // As with repack apps, the delete and refresh happen only when a row exists for
                // the package.
                if (pkg != null && vulApp != null) {
                    val dao = ScanCore.extraDatabase().vulAppDao()
                    (dao.database as d0_2).assertNotSuspendingTransaction()
                    val statement = (dao.deleteStatement as m0_2).acquire()
                    statement.z(1, pkg)
                    (dao.database as d0_2).beginTransaction()

                    // The captured string is stored as the registration id together with the
                    // current pid.
                    preferences.setGcmRegistrationIDWithPidCheck(captured as String, preferences.pid())
                    MessageBus.dispatch(MessageBusProvider.current(), RegistrationSucceededEvent())

                    // Acknowledged purchases are recovered only if a() is in the payload
                    // collection.
                    if ((payload as Iterable<*>).contains(purchase.a())) {
                        AppLogger.logNotice(

                    val record = item as PrivacyRecord
                    // Records with fileType 1 are labelled by package name, and all others by
                    // display name.
                    val label = if (record.fileType == 1) {
                        record.packageName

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

                // This covers case 6, or any other id reaching handleList.
                val matchedName = Ref.ObjectRef<Any?>()
                val matchedRisk = Ref.ObjectRef<Any?>()
                val filtered = ArrayList<VirusRecord>()

                    val record = item as VirusRecord
                    val virusName = record.virusName
                    // A record is dropped only when its virus name matches
                    // "AndroidOS_FakeAdAlertCleaner" and ScanSettings.includesAdCleaner() is
                    // false. Records with a null name are always kept.
                    if (!(virusName != null && StringMatcher.matches(virusName, "AndroidOS_FakeAdAlertCleaner", true))
                        || ScanSettings.includesAdCleaner()

                // The first filtered record for the target package wins.
                for (filteredVirus in filtered) {
                    if (filteredVirus.packageName == (captured as ScanTarget).packageName) {
                        // matchedName holds the record's package name, which is printed in front
                        // of the risk below.
                        matchedName.element = filteredVirus.packageName
                        matchedRisk.element = ScanCore.describeRisk(filteredVirus)

                val name = matchedName.element as CharSequence?
                if (name == null || name.length == 0) {
                    val scanMode = ScanSettings.scanMode()
                    val callback = VirusLookupCallback(
                        captured as ScanTarget,
                        matchedName,
                        matchedRisk,
                        payload as ScanTestViewHolder

                    val result = ((payload as ScanTestViewHolder).binding as ScanResultBinding).virusText as TextView
                    val virusType = matchedName.element
                    val aPIRisk = matchedRisk.element
                    // For example, package "a.b" with risk "R" shows "a.b: R". A null risk shows
                    // as "null".
                    result.setText(virusType.toString() + ": " + aPIRisk)

                    builder.idTokenHint = idToken
                    builder.redirectUri = Uri.parse("com.example.securitysuite://auth/callback")
                    val request = LogoutRequest(
                        builder.config as ServiceConfig,
                        builder.idTokenHint as String?,
                        builder.redirectUri as Uri?,
                        builder.state as String?,
                        builder.uiLocales as String?,
                        Collections.unmodifiableMap(HashMap(builder.additionalParameters as Map<Any?, Any?>))

                    newRequestBuilder.subjectToken = subjectToken
                    val request = AuthRequestData(
                        newRequestBuilder.config as ServiceConfig,
                        newRequestBuilder.grantType as String?,
                        newRequestBuilder.clientId as String?,
                        newRequestBuilder.subjectTokenType as String?,
                        newRequestBuilder.audience as String?,
                        subjectToken

                        val responseHandler = TokenResponseHandler(callerId, 0)
                        service.b()
                        val settings = service.c as ClientSettings
                        // The response goes to TokenResponseHandler keyed by the captured caller
                        // id. Connection and insecure-connection settings come from the service's
                        // ClientSettings.
                        TokenRequestTask(request, settings.connection, responseHandler, settings.allowInsecure).execute()

