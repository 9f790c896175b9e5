/*
 * Reads the ids kept under "records" in the "sso_records" MMKV store as a JSON array, parsed with
 * Gson; a missing value, a JSON null or unreadable JSON all give a new empty list.
 */
package app.auth

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/** Accounts removed from the single sign-on list ("records", a JSON array of their ids). */
object RecordStore {
    @JvmField
    val mmkv: MMKV = MMKV.mmkvWithID("sso_records")

    @JvmStatic
    fun loadRecords(): ArrayList<String> {
        val json = mmkv.decodeString("records", null) ?: return ArrayList()
        return try {
            Gson().fromJson(json, Array<String>::class.java)?.toCollection(ArrayList()) ?: ArrayList()
        } catch (e: Exception) {
            ArrayList()
        }
    }
}
