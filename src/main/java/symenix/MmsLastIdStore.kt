/*
 * Records the newest row of the MMS part table as a baseline id and mid in a named MMKV store. A
 * stored id of -1 means no baseline has been written yet. A missing context or a null cursor
 * writes nothing, while an empty table or any exception writes 0 for both values. Every method
 * synchronizes on the object, so a check followed by a write cannot interleave with another
 * thread.
 */
package symenix

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.AppContextHolder
import app.Utils
import com.tencent.mmkv.MMKV

object MmsLastIdStore {
    val store: MMKV = MMKV.mmkvWithID("fraud_buster_mms_mmkv")!!

    val lastIdKey = "mms_last_id"
    val lastMidKey = "mms_last_mid"

    // Stores the newest MMS part ids once, while no id has been stored yet
    @Synchronized
    fun syncLastMmsIds() {
        if (getLastId() != -1) return
        try {
            // Without a context it returns before writing, so the id stays -1 and the next call
            // tries again.
            val context: Context = AppContextHolder.context ?: return
            val resolver: ContentResolver = context.getContentResolver()
            val uri = Uri.parse("content://mms/part")
            // Sorting by _id descending puts the newest part first, so moveToFirst reads the
            // largest id; a null cursor returns without writing and leaves -1 for a retry.
            val query = resolver.query(uri, null, null, null, "_id desc") ?: return
            if (query.moveToFirst()) {
                val mmsId = query.getString(query.getColumnIndex("_id"))
                val mmsMid = query.getString(query.getColumnIndex("mid"))
                Utils.logSevereTagged("_SymeNix", "last _id = $mmsId, last mid = $mmsMid")

                // A null column becomes 0; a non-numeric string throws NumberFormatException,
                // which the catch below turns into 0 for both keys.
                setLastId(if (mmsId != null) Integer.parseInt(mmsId) else 0)
                setLastMid(if (mmsMid != null) Integer.parseInt(mmsMid) else 0)
            } else {
                setLastId(0)
                setLastMid(0)
            }
        } catch (e: java.lang.Exception) {
            setLastId(0)
            setLastMid(0)
            e.printStackTrace()
        }
    }

    @Synchronized
    fun getLastId(): Int {
        return store.getInt(lastIdKey, -1)
    }

    @Synchronized
    fun setLastId(lastId: Int) {
        store.putInt(lastIdKey, lastId)
    }

    @Synchronized
    fun setLastMid(lastMid: Int) {
        store.putInt(lastMidKey, lastMid)
    }
}
