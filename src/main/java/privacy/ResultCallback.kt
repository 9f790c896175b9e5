/*
 * Writes one mars_record row per scan result straight through the Room database's writable SQLite
 * handle, replacing any row with the same _id. The single instance keeps the DAO it was first made
 * with.
 */
package privacy

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.cards.CardItemBinding
import app.mars.BillingDao
import issue.report.AppInfo

/**
 * The privacy-result store over mars_record (MarsDataBase.billingDao): one row per scanned app,
 * keyed by package name, or by file path for an APK file that is not installed. A later result
 * for the same app replaces the row.
 */
class ResultCallback private constructor(val dao: BillingDao) {

    /** Stores the privacy result of one scanned app; an app without package name or path is skipped. */
    fun onResult(appInfo: AppInfo) {
        // Returns without writing when the DAO is not a CardItemBinding or has no database yet.
        val binding = dao as? CardItemBinding ?: return
        val db = binding.database ?: return
        // An uninstalled APK file is keyed by its path and an installed app by its package name; a
        // null or empty key skips the row.
        val id = (if (appInfo.isExternal) appInfo.apkPath else appInfo.pkgName) ?: return
        if (id.isEmpty()) return
        val detail = appInfo.scanDetail
        val values = ContentValues()
        values.put("_id", id)
        values.put("PackageName", appInfo.pkgName)
        values.put("AppName", appInfo.appLabel)
        values.put("FilePath", appInfo.apkPath)
        values.put("IsInstalled", if (appInfo.isExternal) 0 else 1)
        values.put("MarsResultCode", 0)
        values.put("MarsLeak", detail?.path)
        // With no scan detail, the leak fields are null and both levels are 0.
        values.put("MarsPrivacyRiskLevel", detail?.privacyLevel ?: 0)
        values.put("VirusName", appInfo.virusName)
        values.put("MarsNewAddLeak", detail?.newAddLeak)
        values.put("MarsNewAddPrivacyLevel", detail?.newAddLevel ?: 0)
        db.openHelper.writableDatabase.insert("mars_record", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    companion object {
        @Volatile
        private var instance: ResultCallback? = null

        /** The one store, made over the first DAO passed in. */
        @JvmStatic
        fun obtain(dao: BillingDao): ResultCallback =
            instance ?: synchronized(this) { instance ?: ResultCallback(dao).also { instance = it } }
    }
}
