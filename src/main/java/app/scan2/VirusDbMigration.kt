/*
 * Refreshes the counters in ScanStats from two databases. The detected and fake-ad counts come
 * from a VirusRepository built over the virus database's detected DAO. The privacy counts come
 * from the privacy repository's DAO, one per level, for levels 3, 2 and 1. Each privacy count
 * falls back to 0 on SQLException. An SQLiteDiskIOException or IllegalStateException anywhere else
 * ends the refresh early.
 */
package app.scan2

import android.database.SQLException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.util.Log
import app.chatbot.AppUtils
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import app.cards.CardItemBinding
import welravia.VirusRepository

/**
 * Reloads the detection counters kept in [ScanStats].
 */
fun virusDbMigration() {
    try {
        Log.d("tmms-db-migration", "start")
        val virusCount = repository().countDetectedSafe()
        ScanStats.setVirusCount(virusCount)
        // This call has no guard of its own, so an SQLiteDiskIOException or IllegalStateException
        // here skips every later counter.
        ScanStats.setCleanerPuaCount(repository().countFakeAdEntries())
        val privacyRepo = AppUtils.providePrivacyRepository()
        // SQLiteException extends SQLException, so an SQLite error for this level becomes 0
        // without affecting the other levels.
        val highRiskCount = try {
            (privacyRepo.dao as CardItemBinding).countByRiskLevel(3)
        } catch (e: SQLException) {
            0
        }
        ScanStats.setHighPrivacyRiskCount(highRiskCount)
        val mediumRiskCount = try {
            (privacyRepo.dao as CardItemBinding).countByRiskLevel(2)
        } catch (e: SQLException) {
            0
        }
        ScanStats.setMediumPrivacyRiskCount(mediumRiskCount)
        val lowRiskCount = try {
            (privacyRepo.dao as CardItemBinding).countByRiskLevel(1)
        } catch (e: SQLException) {
            0
        }
        ScanStats.setLowPrivacyRiskCount(lowRiskCount)
    } catch (e: SQLiteDiskIOException) {
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

private fun repository(): VirusRepository {
    // repository() is called twice per refresh, so the database and repository are looked up again
    // for each counter.
    val database = VirusDataBase.dispatcher.value
    val logicDao = database.detectedDao()
    return VirusRepository.getInstance(logicDao)
}

/** Reads the detected count; database errors count as 0. */
private fun VirusRepository.countDetectedSafe(): Int {
    return try {
        dao.getDetectedCount()
    } catch (e: SQLiteException) {
        e.printStackTrace()
        0
    } catch (e: IllegalStateException) {
        e.printStackTrace()
        0
    }
}
