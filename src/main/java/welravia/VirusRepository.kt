/*
 * Wraps a DetectedDao with methods that read, save and update detection records. SQLite and
 * illegal-state errors are caught and printed instead of being thrown. On failure, reads return an
 * empty list or a count of zero, and writes do nothing. Records are looked up by package name, and
 * saving reuses the stored id when one exists. A single shared instance is created lazily through
 * the companion, and removal moves itself off the main thread.
 */
package welravia

import android.database.sqlite.SQLiteException
import android.os.Looper
import app.Utils
import com.google.gson.internal.n_2
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import detection.DetectionTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class VirusRepository(val dao: DetectedDao) {

    // Get all entries at once
    fun getAllEntries(): List<DetectionTask> {
        return try {
            // The cast relies on the dao returning DetectionTask items; on a database error
            // callers get an empty list rather than an exception.
            dao.getAllDetected() as List<DetectionTask>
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
            // Without a package name no lookup is possible, so the entry is dropped silently.
            if (pkgName.isNullOrEmpty()) return
            val existing = dao.getDetectedByPackageName(pkgName)
            // For example, the first save for a package gets a fresh random UUID, and a later save
            // for it builds the entry with the stored id plus the new label, icon, path and
            // channel.
            val entry = if (existing == null) {
                DetectionTask(UUID.randomUUID().toString(), label, icon, pkgName, filePath, channelId)
            } else {
                DetectionTask(existing.id, label, icon, pkgName, filePath, channelId)
            }

            dao.insertDetected(entry)
            // The log reads the count back after inserting, which costs one more query.
            Utils.logDiagnosticTagged("VirusRepository", "insert new entry:" + dao.getDetectedCount())
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun deleteEntry(messageId: String?) {
        try {
            // Null or empty ids are ignored; any other id is passed to executeMarkUnread.
            if (!messageId.isNullOrEmpty()) dao.executeMarkUnread(messageId)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun removeEntryAsync(messageId: String?) {
        // On the main thread the update is launched on the IO dispatcher and this returns before
        // it finishes; on any other thread it runs inline.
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
            if (!messageId.isNullOrEmpty()) dao.executeUpdateFlags(messageId)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun countFakeAdEntries(): Int {
        var fakeAdCount = 0
        try {
            val entries = dao.getAllDetected() as List<DetectionTask>
            val size = entries.size
            for (i in 0 until size) {
                // For example, a malwareInfo starting with AndroidOS_FakeAdAlertCleaner in any
                // letter case counts, while a null name or another prefix does not; if the query
                // throws, 0 is returned.
                val virusName = entries[i].malwareInfo
                if (virusName != null && virusName.startsWith("AndroidOS_FakeAdAlertCleaner", ignoreCase = true)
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
        @JvmStatic
        @JvmOverloads
        fun getInstance(dao: DetectedDao = VirusDataBase.dispatcher.value.detectedDao()): VirusRepository {
            // Once set, the instance is returned without taking the lock.
            return instance ?: synchronized(lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances; once an instance exists, the dao argument is ignored.
                instance ?: VirusRepository(dao).also { instance = it }
            }
        }
    }
}
