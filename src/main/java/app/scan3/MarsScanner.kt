/*
 * Decides how to scan one app or file, runs the scan and writes the outcome back onto an
 * AppScanInfo. It first waits while another scan is in progress. It then uses the local cache
 * database in two ways: a stored task key is passed to the engine, and a stored result whose
 * pattern version matches the current one lets the local part of the scan be skipped. After the
 * engine returns, the companion's applyScanResult turns result keys into signature, score, label
 * and state fields, and dispatchRansomMatch does the RANSOM tagging. Finally the method stores new
 * task keys and local results in the cache for later runs and posts EventBus events for slow
 * scans, scan exceptions and repeated missing samples.
 */
package app.scan3

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo

import androidx.room.RoomSQLiteQuery

import dialog.config.MitaRixActionHandler
import app.scan.entity.LocalScanRetEntity
import app.scan.entity.MarsTaskKeyEntity
import androidx.room.util.query as dbQuery
import com.pelsavio.mars.marssdk.scan.ScanEngine
import com.pelsavio.mars.marssdk.scan.ScanResult
import com.pelsavio.tmmssuite.scan.internal.cache.ScanCacheDB
import app.scheduler.ScanEngineHolder
import logging.AppLog
import marsinit.PatternState
import wellenia.ScanFlags
import app.scan2.ScanSettings
import app.scan2.ScanStats
import app.pkginfo.MissingSampleEvent
import app.pkginfo.ScanExceptionEvent
import app.scan.AppScanInfo
import app.eventtypes.ScanTimeEvent
import androidx.room.util.getColumnIndexOrThrow
import org.greenrobot.eventbus.EventBus

import java.math.BigInteger

/**
 * One instance can scan many files one after another, but missingSampleCount lives in the
 * companion, so the count of missing samples is shared by every instance in the process.
 */
class MarsScanner {

    /**
     * Read once when the scanner is constructed, so loading the pattern later does not enable an
     * instance created before that.
     */
    val patternLoaded = PatternState.isInitPatternLoaded()

    /**
     * Blocks the calling thread through the wait, the cache queries, the engine call and the cache
     * writes. The result comes back only through fields set on appScanInfo. Nothing is returned.
     */
    fun scanFile(appScanInfo: AppScanInfo, isSystem: Boolean, isAsync: Boolean) {
        if (!patternLoaded) {
            AppLog.warn("Mars SDK init pattern not loaded.")
            return
        }
        // Counts the 500 ms waits while another scan holds ScanFlags.scanning. This method only
        // reads that flag and never sets it.
        var count = 0
        while (true) {
            // Gives up without scanning after the 3601st wait, about 30 minutes. Otherwise it
            // polls again. Once the flag is clear the body below runs exactly once and ends at the
            // break.
            if (ScanFlags.scanning.get()) {
                Thread.sleep(500)
                count++
                if (count <= 3600) continue else return
            }

            val srcFile = appScanInfo.apkFile
            val pkgInfo = appScanInfo.packageInfo
            val appSource = appScanInfo.source
            // Stays null when caching is off, when no row matches, or when the needed file or
            // package info is missing. A null key makes the code further down store the key the
            // engine returns.
            var taskKey: String? = null
            // Both cache steps check this setting on their own, and it defaults to true when never
            // set.
            if (ScanSettings.settingsStore.decodeBool("is_local_scan_cache_enabled", true)) {
                val dementors = ScanCacheDB.lazyHelper.value
                // A null file skips the lookup entirely. For a non-Storage source with no
                // PackageInfo the inner let gives null, so task is null as well.
                val task = srcFile?.let { file ->
                    if (appSource == "Storage") {
                        // Storage files are keyed by absolute path, size and modification time.
                        // Any change to the file on disk therefore misses the cache.
                        val dao = dementors.taskDao()
                        val absolutePath = file.absolutePath
                        val length = file.length()
                        val lastModified = file.lastModified()
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT task_key FROM mars_sdk_task_key WHERE name == ? AND file_size == ? AND last_modified == ?",
                            3
                        )
                        query.bindString(1, absolutePath)
                        query.bindLong(2, length)
                        query.bindLong(3, lastModified)
                        // This is a blocking query, so Room's check throws if it is called from
                        // inside a suspending transaction.
                        dao.db.assertNotSuspendingTransaction()
                        // Runs the prepared query directly with no copy of the cursor and no
                        // cancellation signal.
                        val cursor = dbQuery(dao.db, query, false, null)
                        try {
                            val keys = ArrayList<String?>(cursor.count)
                            while (cursor.moveToNext()) {
                                keys.add(if (cursor.isNull(0)) null else cursor.getString(0))
                            }
                            keys
                        } finally {
                            cursor.close()
                            query.release()
                        }
                    } else {
                        // Installed and other non-Storage sources are keyed by package name, APK
                        // size, modification time and version code. An update that changes the
                        // version code misses the cache even if size and time happen to match.
                        pkgInfo?.let { pkg ->
                            val dao = dementors.taskDao()
                            val packageName = pkg.packageName
                            val length = file.length()
                            val lastModified = file.lastModified()
                            val versionCode = pkg.versionCode
                            val query = RoomSQLiteQuery.acquire(
                                "SELECT task_key FROM mars_sdk_task_key WHERE name == ? AND file_size == ? AND last_modified == ? AND version_code == ?",
                                4
                            )
                            query.bindString(1, packageName)
                            query.bindLong(2, length)
                            query.bindLong(3, lastModified)
                            query.bindLong(4, versionCode.toLong())
                            dao.db.assertNotSuspendingTransaction()
                            val cursor = dbQuery(dao.db, query, false, null)
                            try {
                                val keys = ArrayList<String?>(cursor.count)
                                while (cursor.moveToNext()) {
                                    keys.add(if (cursor.isNull(0)) null else cursor.getString(0))
                                }
                                keys
                            } finally {
                                cursor.close()
                                query.release()
                            }
                        }
                    }
                }
                // If several rows match, the first one returned is used. An empty list leaves
                // taskKey null.
                if (task != null && task.isNotEmpty()) {
                    taskKey = task[0]
                }
            }
            // True only when exactly one cached local result matches the file and it was made with
            // the current virus pattern version. In that case the stored verdict replaces a fresh
            // local scan.
            val useCache = if (ScanSettings.settingsStore.decodeBool("is_local_scan_cache_enabled", true)) {
                val dementors = ScanCacheDB.lazyHelper.value
                srcFile?.let { file ->
                    val task: List<LocalScanRetEntity> = if (appSource == "Storage") {
                        // Unlike the task-key table, this table is always matched on package_name.
                        // For Storage files that column holds the absolute path, which matches how
                        // results are saved further down.
                        val dao = dementors.returnDao()
                        val absolutePath = file.absolutePath
                        val length = file.length()
                        val lastModified = file.lastModified()
                        val query = RoomSQLiteQuery.acquire(
                            "SELECT * from local_scan_returns WHERE package_name == ? AND file_size == ? AND last_modified == ?",
                            3
                        )
                        query.bindString(1, absolutePath)
                        query.bindLong(2, length)
                        query.bindLong(3, lastModified)
                        dao.db.assertNotSuspendingTransaction()
                        val cursor = dbQuery(dao.db, query, false, null)
                        try {
                            val packageNameIndex = getColumnIndexOrThrow(cursor, "package_name")
                            val versionCodeIndex = getColumnIndexOrThrow(cursor, "version_code")
                            val fileSizeIndex = getColumnIndexOrThrow(cursor, "file_size")
                            val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
                            val isMalwareIndex = getColumnIndexOrThrow(cursor, "is_malware")
                            val malwareNameIndex = getColumnIndexOrThrow(cursor, "malware_name")
                            val patternVersionIndex = getColumnIndexOrThrow(cursor, "pattern_version_code")
                            val scannedTimeIndex = getColumnIndexOrThrow(cursor, "scanned_time")
                            // Every column is read by name through getColumnIndexOrThrow, so a
                            // renamed column throws here instead of reading the wrong data.
                            val rets = ArrayList<LocalScanRetEntity>(cursor.count)
                            while (cursor.moveToNext()) {
                                rets.add(
                                    LocalScanRetEntity(
                                        if (cursor.isNull(packageNameIndex)) null else cursor.getString(packageNameIndex),
                                        cursor.getInt(versionCodeIndex),
                                        cursor.getLong(fileSizeIndex),
                                        cursor.getLong(lastModifiedIndex),
                                        cursor.getInt(isMalwareIndex),
                                        if (cursor.isNull(malwareNameIndex)) null else cursor.getString(malwareNameIndex),
                                        if (cursor.isNull(patternVersionIndex)) null else cursor.getString(patternVersionIndex),
                                        cursor.getLong(scannedTimeIndex)
                                    )
                                )
                            }
                            rets
                        } finally {
                            cursor.close()
                            query.release()
                        }
                    } else {
                        AppLog.debug("ScanCache-test get-${file.absoluteFile}-2")
                        // Without PackageInfo this gives an empty list, which falls through to a
                        // cache miss.
                        pkgInfo?.let { pkg ->
                            val dao = dementors.returnDao()
                            val packageName = pkg.packageName
                            val versionCode = pkg.versionCode
                            val length = file.length()
                            val lastModified = file.lastModified()
                            val query = RoomSQLiteQuery.acquire(
                                "SELECT * from local_scan_returns WHERE package_name == ? AND version_code == ? AND file_size == ? AND last_modified == ?",
                                4
                            )
                            query.bindString(1, packageName)
                            query.bindLong(2, versionCode.toLong())
                            query.bindLong(3, length)
                            query.bindLong(4, lastModified)
                            dao.db.assertNotSuspendingTransaction()
                            val cursor = dbQuery(dao.db, query, false, null)
                            try {
                                val packageNameIndex = getColumnIndexOrThrow(cursor, "package_name")
                                val versionCodeIndex = getColumnIndexOrThrow(cursor, "version_code")
                                val fileSizeIndex = getColumnIndexOrThrow(cursor, "file_size")
                                val lastModifiedIndex = getColumnIndexOrThrow(cursor, "last_modified")
                                val isMalwareIndex = getColumnIndexOrThrow(cursor, "is_malware")
                                val malwareNameIndex = getColumnIndexOrThrow(cursor, "malware_name")
                                val patternVersionIndex = getColumnIndexOrThrow(cursor, "pattern_version_code")
                                val scannedTimeIndex = getColumnIndexOrThrow(cursor, "scanned_time")
                                val rets = ArrayList<LocalScanRetEntity>(cursor.count)
                                while (cursor.moveToNext()) {
                                    rets.add(
                                        LocalScanRetEntity(
                                            if (cursor.isNull(packageNameIndex)) null else cursor.getString(packageNameIndex),
                                            cursor.getInt(versionCodeIndex),
                                            cursor.getLong(fileSizeIndex),
                                            cursor.getLong(lastModifiedIndex),
                                            cursor.getInt(isMalwareIndex),
                                            if (cursor.isNull(malwareNameIndex)) null else cursor.getString(malwareNameIndex),
                                            if (cursor.isNull(patternVersionIndex)) null else cursor.getString(patternVersionIndex),
                                            cursor.getLong(scannedTimeIndex)
                                        )
                                    )
                                }
                                rets
                            } finally {
                                cursor.close()
                                query.release()
                            }
                        } ?: emptyList()
                    }
                    // Zero rows or two or more rows both count as a miss. Duplicate rows therefore
                    // force a rescan.
                    if (task.size != 1) {
                        false
                    } else {
                        AppLog.debug("ScanCache-test get-${file.absoluteFile}-1")
                        // A row from an older pattern is ignored and the file is rescanned. A
                        // clean row (isMalware 0) still counts as a hit and leaves the signature
                        // as it is.
                        if (task[0].patternVersionCode == ScanStats.getVirusPatternVersion()) {
                            // Restores the saved signature, which already carries the ",PUA" or
                            // ",Threat" suffix, and sets score 300 for ",PUA" and 400 otherwise.
                            if (task[0].isMalware != 0) {
                                appScanInfo.signature = task[0].malwareName
                                appScanInfo.versionCode = if (task[0].malwareName?.endsWith(",PUA") == true) 300 else 400
                            }
                            AppLog.debug("ScanCache-test get-${file.absoluteFile}-3")
                            true
                        } else {
                            false
                        }
                    }
                } ?: false
            } else {
                false
            }
            AppLog.debug("ScanCache-test get-]]-${srcFile?.absoluteFile}-->$useCache")

            // A bit field passed to the engine: bit value 1 asks for a local scan and bit value 2
            // marks a system app. If it is still 0 the engine is not called at all.
            var flag = 0

            // A local scan is requested only on a cache miss for files of at most 104857600 bytes
            // (100 MiB). A null file is treated as Long.MAX_VALUE, so it never gets this bit. For
            // example, a 150 MiB APK that misses the cache gets no bit value 1.
            if (!useCache && (srcFile?.length() ?: Long.MAX_VALUE) <= 100 * 1024 * 1024) {
                flag = flag or 1
            }
            // A system app is still sent to the engine even after a cache hit, because bit value 2
            // alone makes flag non-zero.
            if (isSystem) {
                appScanInfo.isSystem = true
                flag = flag or 2
            }
            var ret: ScanResult? = null

            // scan
            if (flag != 0) {
                // A signature restored from the cache carries a suffix such as ",PUA". Only the
                // text before the first comma, with whitespace trimmed, is passed on. For example,
                // "Name,PUA" becomes "Name".
                var signs = appScanInfo.signature
                if (signs != null) {
                    val parts = signs.split(",")
                    if (parts.isNotEmpty()) {
                        signs = parts[0].trim { it <= ' ' }
                    }
                }
                // The task reuses the cached key when one was found, and marks every source other
                // than "Storage" with the boolean argument.
                val task = ScanEngine.ScanTaskInfo(
                    srcFile?.absolutePath,
                    pkgInfo?.packageName,
                    appSource != "Storage",
                    taskKey,
                    ScanSettings.isSettingsLoaded,
                    signs,
                )
                // Bitmap for property "ff11": 4 for installed apps, 0 otherwise, with 0x10 added
                // for real-time scans. An installed app in a real-time scan therefore sends "20".
                var f1: Int = if (appSource == "Installed") {
                    4
                } else {
                    0
                }
                if (appScanInfo.scanType == "RealTimeScan") {
                    f1 = f1 or 0x10
                }
                task.setProperty(
                    "ff11",
                    f1.toString()
                )
                task.setProperty(
                    "ff12",
                    "21"
                )
                AppLog.info("Mars query Bitmap:$f1 ;Mask:21")
                // Asynchronous scans get priority 0. A synchronous scan takes the stored counter,
                // which starts at 3000, and stores that value minus one, so successive synchronous
                // scans get 3000, 2999, and so on.
                var l = if (isAsync) {
                    0
                } else {
                    ScanStats.statsStore.decodeInt("scanner_priority_count", 3000).also {
                        ScanStats.statsStore.encode("scanner_priority_count", it - 1)
                    }
                }
                // Only the value passed to the engine is kept at 0 or above. The stored counter
                // keeps going down.
                if (l < 0) l = 0
                AppLog.info("Scanner-START  ${srcFile?.absoluteFile}, priority:$l, scanType:$flag")
                // Stays null when no engine is available. All result handling below is then
                // skipped, and the logged cost is -1.
                ret = ScanEngineHolder.getEngine()?.scanFileBlocked(task, l, flag)
            }
            // -1 means no scan result, whether the engine was skipped or returned nothing.
            val scanTime = ret?.scanTime ?: -1L
            AppLog.info("Scanner-END  ${srcFile?.absoluteFile}, cost:$scanTime ms, result:$ret")

            // report slow scan
            if (scanTime > 90 * 1000 && ret != null && ret.isMarsScanned() && ret.marsScanSuccess()) {
                // Reported only when a Mars scan took over 90000 ms and succeeded, so slow failed
                // scans are not posted.
                EventBus.getDefault().post(ScanTimeEvent(scanTime))
            }

            // Everything in this block depends on a real engine result. A cache hit with no engine
            // call leaves the restored signature and score untouched.
            ret?.let { result ->

                // handle scan result
                try {
                    // Parsing in applyScanResult can throw, for example NumberFormatException from
                    // toInt or BigInteger. Catching it here lets the cache writes and events below
                    // still run with whatever fields were already set.
                    applyScanResult(appScanInfo, result, taskKey)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // save local scan task key
                if (taskKey.isNullOrEmpty()) {
                    // A key is saved only when none was found before, so a hit on the task-key
                    // cache never adds a duplicate row.
                    val key = result.key
                    if (!key.isNullOrEmpty()) {
                        val dementors = ScanCacheDB.lazyHelper.value
                        srcFile?.let { file ->
                            (if (appSource == "Storage") {
                                MarsTaskKeyEntity(0, file.length(), file.lastModified(), file.absolutePath, key)
                            } else {
                                pkgInfo?.let { pkg ->
                                    MarsTaskKeyEntity(pkg.versionCode, file.length(), file.lastModified(), pkg.packageName, key)
                                }
                            })?.let {
                                val dao = dementors.taskDao()
                                dao.db.assertNotSuspendingTransaction()
                                // Each insert runs in its own transaction, which commits only if
                                // insert returns without throwing.
                                dao.db.beginTransaction()
                                try {
                                    dao.insertionAdapter.insert(it)
                                    dao.db.setTransactionSuccessful()
                                } finally {
                                    dao.db.endTransaction()
                                }
                            }
                        }
                    }
                }

                // build a minimal package info
                if (pkgInfo != null) {
                    // Replaces the caller's PackageInfo with a new object that carries only these
                    // fields. Its sourceDir points at the scanned file.
                    appScanInfo.packageInfo = PackageInfo().apply {
                        applicationInfo = ApplicationInfo()
                        packageName = pkgInfo.packageName
                        versionCode = pkgInfo.versionCode
                        versionName = pkgInfo.versionName
                        firstInstallTime = pkgInfo.firstInstallTime
                        applicationInfo?.sourceDir = srcFile?.absolutePath
                    }
                }

                // report scan exception
                if (result.scanException()) {
                    // Posts the package name and version code that the engine reports, not the
                    // ones from appScanInfo.
                    EventBus.getDefault().post(ScanExceptionEvent(result.pkgName, result.versionCode))
                }

                // report local ret for cache
                if (result.isLocalScanned()) {
                    // Saves the signature that applyScanResult has just set, including its ",PUA"
                    // or ",Threat" suffix. The cache read path above depends on that suffix. A
                    // result with no local scan writes nothing.
                    val dementors = ScanCacheDB.lazyHelper.value
                    srcFile?.let { file ->
                        val signature = appScanInfo.signature
                        AppLog.debug("ScanCache-save local ret-${file.absoluteFile}-$signature")
                        val dao = dementors.returnDao()
                        // The name must match the cache lookup: the absolute path for Storage, the
                        // package name otherwise. Without a name the save is skipped.
                        val name = (if (appSource == "Storage") {
                            file.absolutePath
                        } else {
                            pkgInfo?.packageName
                        }) ?: return@let
                        val versionCode = if (appSource == "Storage") {
                            0
                        } else {
                            (pkgInfo ?: return@let).versionCode
                        }
                        // isMalware is 1 exactly when a signature is present. The current pattern
                        // version is stored so that a pattern update makes this row stale for the
                        // lookup above.
                        val entity = LocalScanRetEntity(
                            name,
                            versionCode,
                            file.length(),
                            file.lastModified(),
                            if (signature.isNullOrEmpty()) 0 else 1,
                            signature,
                            ScanStats.getVirusPatternVersion(),
                            System.currentTimeMillis()
                        )
                        dao.db.assertNotSuspendingTransaction()
                        dao.db.beginTransaction()
                        try {
                            dao.insertionAdapter.insert(entity)
                            dao.db.setTransactionSuccessful()
                        } finally {
                            dao.db.endTransaction()
                        }
                    }
                }

                // report repeated missing samples
                if (result.isLocalScanned() && result.isMarsScanned() && result.isMissingSample()) {
                    // Only when local and Mars scans both ran and the sample was missing. Every
                    // fifth such result posts one MissingSampleEvent and resets the shared
                    // counter.
                    missingSampleCount++
                    if (missingSampleCount >= 5) {
                        EventBus.getDefault().post(MissingSampleEvent())
                        missingSampleCount = 0
                    }
                }

                // update job lastModified
                appScanInfo.lastModified = scanTime

                // on demand extra data
                if (ScanSettings.settingsStore.decodeBool("is_extra_repack_scan_enabled", false)) {
                    try {
                        // If the value cannot be parsed, count keeps its previous value, and only
                        // the exact value -1 unlocks the fields below. A missing key gives 0.
                        appScanInfo.count = result.getValueByKey("8210")?.toInt() ?: 0
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    // Text fields that are missing are stored as empty strings, not null.
                    if (appScanInfo.count == -1) {
                        try {
                            appScanInfo.fileCount = result.getValueByKey("8206")?.toInt() ?: 0
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        appScanInfo.extra = result.getValueByKey("8207") ?: ""
                        appScanInfo.reason = result.getValueByKey("8202") ?: ""
                        appScanInfo.action = result.getValueByKey("8204") ?: ""
                        appScanInfo.hint = result.getValueByKey("8205") ?: ""
                        appScanInfo.detail = result.getValueByKey("8201") ?: ""
                    }
                }
                if (ScanSettings.settingsStore.decodeBool("is_extra_vul_scan_enabled", false)) {
                    try {
                        // The same pattern applies here. A parse failure keeps the previous flags,
                        // and only values above 100 copy the text fields below.
                        appScanInfo.flags = result.getValueByKey("8302")?.toInt() ?: 0
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    if (appScanInfo.flags > 100) {
                        appScanInfo.summary = result.getValueByKey("8301") ?: ""
                        appScanInfo.note = result.getValueByKey("8305") ?: ""
                        appScanInfo.url = result.getValueByKey("8306") ?: ""
                        appScanInfo.error = result.getValueByKey("8307") ?: ""
                    }
                }
            }

            // Leaves the wait loop after one full pass. The loop only exists for the wait at the
            // top.
            break
        }
    }

    companion object {

        /**
         * Counts missing-sample results across all scanner instances. The counter is reset after
         * each event.
         */
        @JvmField
        var missingSampleCount = 0

        /**
         * Local results are applied first and Mars results second. When both are present and the
         * Mars scan succeeded, the Mars values for packageName, hash and versionCode overwrite the
         * local ones. A missing-sample Mars result keeps the local score.
         */
        @JvmStatic
        fun applyScanResult(
            appScanInfo: AppScanInfo,
            ret: ScanResult,
            taskKey: String?,
        ) {

            // Falls back to the cached task key when the engine returns no key, so md5 stays
            // filled on repeat scans.
            appScanInfo.md5 = ret.key
            if (ret.key.isNullOrEmpty()) {
                appScanInfo.md5 = taskKey
            }

            ret.toString()

            // A local result is scored by its signature. No signature gives 100, major type "PUA"
            // or "Spyware" gives 300, and any other major type gives 400. The comparison is
            // case-sensitive, so "pua" gets 400.
            if (ret.isLocalScanned()) {
                val signature = ret.getValueByKey("localvirusname")
                val majorType = ret.getValueByKey("localmajortype")
                val minorType = ret.getValueByKey("localminortype")
                // The major type is stored in packageName and the minor type in hash, as is.
                appScanInfo.packageName = majorType
                appScanInfo.hash = minorType
                val score = if (signature.isNullOrEmpty()) {
                    100
                } else {
                    if ("PUA".equals(
                            majorType,
                            false
                        ) || "Spyware".equals(
                            majorType,
                            false
                        )
                    ) {
                        // The ",PUA" or ",Threat" suffix added here is what MarsScanner stores in
                        // the cache and later checks with endsWith(",PUA").
                        appScanInfo.signature = "$signature,PUA"
                        300
                    } else {
                        appScanInfo.signature = "$signature,Threat"
                        // Local minor types are split on commas. For example, "Trojan,RANSOM"
                        // makes labelSetter receive "Sig,Threat,RANSOM" when the signature is
                        // "Sig".
                        dispatchRansomMatch(
                            minorType,
                            appScanInfo,
                            ",",
                            "$signature,Threat",
                            MitaRixActionHandler.labelSetter
                        )
                        400
                    }
                }
                // Stays unset when the result has no local scan, so an earlier value, such as one
                // restored from the cache, survives.
                appScanInfo.versionCode = score
            }

            // A Mars result sets type to 404 for a missing sample, 200 for success and 500 for any
            // other outcome.
            if (ret.isMarsScanned()) {
                if (ret.isMissingSample()) {
                    // riskLevel falls back to 0 when key "a501" is missing. A value that is
                    // present but not numeric throws.
                    appScanInfo.type = 404
                    appScanInfo.riskLevel = ret.getValueByKey("a501")?.toInt() ?: 0
                } else if (ret.marsScanSuccess()) {
                    // A score that is missing or not numeric gives null, which later becomes
                    // versionCode 0. The signature may be null, in which case labels below contain
                    // "null".
                    val score = ret.getValueByKey("8102")?.toInt()
                    val signature = ret.getValueByKey("8103")
                    val bitmap = ret.getValueByKey("a113")
                    val minorType = ret.getValueByKey("8105")
                    var result = ret.getValueByKey("a114")?.toInt()
                    appScanInfo.packageName = ret.getValueByKey("8104")
                    appScanInfo.hash = minorType
                    appScanInfo.description = "0"
                    // The bitmap is parsed as a decimal integer and only bit 0 is tested. "5" sets
                    // description to "1" and "4" leaves it "0". Text that is not numeric throws to
                    // the caller.
                    if (!bitmap.isNullOrEmpty() && BigInteger(bitmap).testBit(0)) {
                        appScanInfo.description = "1"
                        // A result of -1 survives only with score 300 or 400. Then the fields from
                        // keys a110 to a112 are copied, and empty vendor or category values are
                        // skipped.
                        if (result == -1
                            && (score == 400 || score == 300)
                        ) {
                            appScanInfo.versionName = ret.getValueByKey("a110")
                            val vendor = ret.getValueByKey("a111")
                            if (!vendor.isNullOrEmpty()) {
                                appScanInfo.vendor = vendor
                            }
                            val appCategory = ret.getValueByKey("a112")
                            if (!appCategory.isNullOrEmpty()) {
                                appScanInfo.category = appCategory
                            }
                        } else {
                            // Any other combination is reset to 0 before it is stored, so with bit
                            // 0 set, scanState is either -1 or 0.
                            result = 0
                        }
                        // scanState is written only when bit 0 is set. Otherwise it keeps its
                        // previous value.
                        appScanInfo.scanState = result
                    }
                    // Checked before the score. When bit 0 is not set, result still holds the raw
                    // a114 value, so a -1 there gives the ",Fake" label even without the bitmap
                    // bit.
                    if (result == -1) {
                        appScanInfo.label = "$signature,Fake"
                    } else if (score == 400) {
                        // A score of 400 keeps the bare signature as label, but the RANSOM handler
                        // still receives the ",Threat" form.
                        appScanInfo.label = signature
                        // Mars minor types are split on "|", not on commas as on the local path.
                        // For example, "Trojan|RANSOM" passes "Sig,Threat,RANSOM" to
                        // alternateLabelSetter.
                        dispatchRansomMatch(
                            minorType,
                            appScanInfo,
                            "|",
                            "$signature,Threat",
                            MitaRixActionHandler.alternateLabelSetter
                        )
                    } else if (score == 300) {
                        // A score of 300 gets the ",PUA" suffix, and the RANSOM case goes to
                        // signatureSetter instead.
                        appScanInfo.label = "$signature,PUA"
                        dispatchRansomMatch(
                            minorType,
                            appScanInfo,
                            "|",
                            "$signature,PUA",
                            MitaRixActionHandler.signatureSetter
                        )
                    } else {
                        appScanInfo.label = signature
                    }
                    appScanInfo.path = ret.getValueByKey("8110")
                    appScanInfo.sourceDir = ret.getValueByKey("8112")
                    appScanInfo.status = ret.getValueByKey("a102")?.toInt() ?: 0
                    appScanInfo.type = 200
                    // Replaces any local score with the Mars score. A missing or unparsable score
                    // becomes 0.
                    appScanInfo.versionCode = score ?: 0
                } else {
                    // Reached when the Mars scan ran but neither reported a missing sample nor
                    // succeeded. Only type is changed.
                    appScanInfo.type = 500
                }
            }

        }

        /**
         * Calls the handler at most once, with newType followed by a comma and the matching token.
         * A null or empty minor type does nothing.
         */
        @JvmStatic
        fun dispatchRansomMatch(
            minorType: String?,
            appScanInfo: AppScanInfo,
            sep: String,
            newType: String,
            f: MitaRixActionHandler
        ) {
            if (!minorType.isNullOrEmpty()) {
                // Tokens are not trimmed, so " RANSOM" after a separator with a space does not
                // match.
                for (s in minorType.split(sep)) {
                    // The match is exact and case-sensitive. The first matching token wins, and
                    // the return stops any further calls.
                    if ("RANSOM".equals(s, false)) {
                        f.invoke(appScanInfo, "$newType,$s")
                        return
                    }
                }
            }
        }

    }

}
