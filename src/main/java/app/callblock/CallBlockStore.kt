/*
 * Keeps call-blocking settings in one MMKV store: emergency contacts as a JSON array string, block
 * switches as booleans, and per-key pattern dates. It also counts recent flagged calls from the
 * call history. saveEmergencyContacts and loadEmergencyContacts share one key and the same field
 * names, so a saved list reads back unchanged. saveEmergencyContactsAndNotify writes first and
 * then posts a ContactsChangedEvent on the greenrobot default bus.
 */
package app.callblock

import org.greenrobot.eventbus.EventBus
import com.tencent.mmkv.MMKV
import events.ContactsChangedEvent
import org.json.JSONArray
import org.json.JSONObject
import android.widget.CompoundButton
import app.calls.CallHistoryStore
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

object CallBlockStore {
    @JvmField
    val store: MMKV = MMKV.mmkvWithID("callblock_mmkv")

    @JvmStatic
    fun loadEmergencyContacts(): ArrayList<ScamAlertContact> {
        val contacts = arrayListOf<ScamAlertContact>()
        try {
            // A missing or malformed stored value makes the parse throw, and the catch below
            // returns the list empty or holding only the entries read before the failure.
            val array = JSONArray(store.getString("emergency_contacts", ""))
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                // A missing field throws and becomes an empty string, so one incomplete entry
                // still yields a contact.
                val firstName = try { obj.getString("first_name") } catch (e: Exception) { "" }
                val lastName = try { obj.getString("last_name") } catch (e: Exception) { "" }
                val number = try { obj.getString("number") } catch (e: Exception) { "" }
                contacts.add(ScamAlertContact(firstName, lastName, number))
            }
        } catch (e: Exception) {
            // 忽略异常
        }
        return contacts
    }

    fun saveEmergencyContacts(contacts: ArrayList<ScamAlertContact>) {
        val array = JSONArray()
        for (contact in contacts) {
            val obj = JSONObject()
            try {
                obj.put("first_name", contact.firstName)
                obj.put("last_name", contact.lastName)
                obj.put("number", contact.number)
            } catch (e: Exception) {
                // 忽略异常
            }
            array.put(obj)
        }
        store.putString("emergency_contacts", array.toString())
    }

    fun getLastPatternDate(key: String): String? {
        // Gives an empty string, not null, when nothing is stored for key.
        return store.getString("last_pattern_date_$key", "")
    }

    @JvmStatic
    fun saveEmergencyContactsAndNotify(contacts: ArrayList<ScamAlertContact>) {
        saveEmergencyContacts(contacts)
        // Posted only after the write, so a subscriber that reads the store sees the new list.
        EventBus.getDefault().post(ContactsChangedEvent())
    }

    /** Stores a block switch: the scam box as "block_scam", the spam box as "block_spam". */
    fun saveBlockLevel(button: CompoundButton, checked: Boolean) {
        // Any button other than the scam box writes block_spam, not only the spam box.
        store.putBoolean(if (button.id == R.id.cb_block_scam) "block_scam" else "block_spam", checked)
    }

    /** How many calls of the last 30 days the history shows as scam or suspicious. */
    fun getRecentBlockCount(): Int {
        val now = System.currentTimeMillis()
        // The L makes the product a Long: 30 days is 2,592,000,000 ms, which would overflow an
        // Int.
        return CallHistoryStore.getHistoryBetween(-1, now - 30L * 24 * 60 * 60 * 1000, now)
            .count { it.result == 2001 || it.result == 2002 || it.result == 2003 || it.result == 2 }
    }
}
