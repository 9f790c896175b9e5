package welravia

import android.database.sqlite.SQLiteException
import android.os.Looper
import app.Utils
import com.google.gson.internal.n_2
import database.AppDatabaseProvider
import detection.DetectionTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import text.StringUtils2
import java.util.UUID

class VirusRepository(private val dao: DetectedDao) {

    // Get all entries at once
    fun getAllEntries(): List<DetectionTask> {
        // A database error yields an empty list instead of propagating.
        return try {
            dao.getAllDetected()
        } catch (e: SQLiteException) {
            e.printStackTrace()
            emptyList()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            emptyList()
        }
    }

    // Save an entry, with UUID generation logic
    fun saveEntry(icon: Int, label: String?, pkgName: String?, filePath: String?, channelId: String?) {
        try {
            // Entries are looked up by package name, so without one nothing is saved.
            if (pkgName.isNullOrEmpty()) return
            val existing = dao.findDetected(pkgName)
            val entry = if (existing == null) {
                DetectionTask(
                    id = UUID.randomUUID().toString(),
                    type = icon,
                    name = label,
                    app = pkgName,
                    filename = filePath,
                    reason = channelId
                )
            } else {
                // An existing row for the package keeps its id, and only a new package gets a
                // random UUID.
                DetectionTask(
                    id = existing.id,
                    type = icon,
                    name = label,
                    app = pkgName,
                    filename = filePath,
                    reason = channelId
                )
            }

            dao.insertDetected(entry)
            // countDetected runs one more query only to build this log line.
            Utils.logDiagnosticTagged("VirusRepository", "insert new entry:" + dao.countDetected())
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun deleteEntry(messageId: String?) {
        try {
            if (!messageId.isNullOrEmpty()) dao.deleteById(messageId)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun removeEntryAsync(messageId: String?) {
        // On the main thread the work moves to an IO coroutine and returns at once. On any other
        // thread it runs inline and blocks the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            n_2.c().launch(Dispatchers.IO) {
                removeEntrySync(messageId)
            }
        } else {
            removeEntrySync(messageId)
        }
    }

    fun removeEntrySync(messageId: String?) {
        try {
            // This marks the entry read instead of deleting it, while deleteEntry removes the row.
            if (!messageId.isNullOrEmpty()) dao.markReadById(messageId)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun countFakeAdEntries(): Int {
        var fakeAdCount = 0
        try {
            val entries: List<DetectionTask> = dao.getAllDetected()
            val size = entries.size
            for (i in 0 until size) {
                val virusName = entries[i].name
                // Names are matched by prefix ignoring case, and null names never count. A
                // database error returns the count reached so far, which is 0 if the list could
                // not be read.
                if (virusName != null && StringUtils2.startsWithIgnoreCase(
                        virusName,
                        "AndroidOS_FakeAdAlertCleaner",
                        /* ignoreCase = */ true
                    )
                ) {
                    fakeAdCount++
                }
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        return fakeAdCount
    }

    companion object {
        private var instance: VirusRepository? = null
        private val lock = Any()
        fun getInstance(): VirusRepository {
            // Once set, the instance is returned without taking the lock. A null database throws
            // IllegalStateException and caches nothing.
            return instance ?: synchronized(lock) {
                AppDatabaseProvider.companion!!.getInstance()
                    ?.let { db ->
                        val dao = db.notificationDao()
                        VirusRepository(dao).also { instance = it }
                    } ?: throw IllegalStateException("Database instance is null")
            }
        }
    }
}
