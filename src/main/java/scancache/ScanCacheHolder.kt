/*
 * Caches loaded lists in one process-wide object, both as nullable list fields and as maps from a
 * start time to a list. Each load method returns the map's list for fromTime unless clearCache is
 * set. Otherwise it queries CallBlockProvider or the database, and the last two keep that result
 * in their list field. The clearing methods empty lists in place, so callers holding a returned
 * list see it emptied.
 */
package scancache

import android.content.Context
import app.calls.CallBlockProvider
import app.database.SmsFmaRecord
import app.database.UrlScanRecord
import store.DefaultStore

object ScanCacheHolder {

    var torriLioList: ArrayList<*>? = null
    var wtpHistoryList: ArrayList<*>? = null
    var scanHistoryList: ArrayList<*>? = null
    var wifiList: MutableList<*>? = null
    var evriVoHistoryList: ArrayList<*>? = null
    var wrsUsageList: ArrayList<*>? = null

    var smsFmaList: ArrayList<SmsFmaRecord>? = null
    var notiScanList: ArrayList<UrlScanRecord>? = null


    val torriLioEntryMap = HashMap<Long, MutableList<*>>()
    val wtpHistoryEntryMap = HashMap<Long, MutableList<*>>()
    val scanHistoryEntryMap = HashMap<Long, MutableList<*>>()
    val wifiEntryMap = HashMap<Long, MutableList<*>>()
    val evriVoHistoryEntryMap = HashMap<Long, MutableList<*>>()
    val wrsUsageEntryMap = HashMap<Long, MutableList<*>>()
    val systemUsageEntryMap = HashMap<Long, MutableList<*>>()
    val smsFmaEntryMap = HashMap<Long, MutableList<*>>()
    val notificationHistoryEntryMap = HashMap<Long, MutableList<*>>()




    fun loadUsageEntries(context: Context, clearCache: Boolean, fromTime: Long, toTime: Long): List<*> {
        var usageEntryList: List<*>

        // Only fromTime is the key, so a hit returns the stored list even when toTime differs.
        if (systemUsageEntryMap.containsKey(fromTime) && !clearCache) {
            usageEntryList = systemUsageEntryMap[fromTime] as List<*>
        } else {

            // This result is not written into systemUsageEntryMap here.
            usageEntryList = CallBlockProvider.instance.getCallHistory(-1, fromTime, toTime)

        }
        return usageEntryList
    }

    fun loadNotiScanRecords(context: Context, clearCache: Boolean, fromTime: Long, toTime: Long): MutableList<UrlScanRecord> {
        var usageEntryList: MutableList<UrlScanRecord>

        if (notificationHistoryEntryMap.containsKey(fromTime) && !clearCache) {
            usageEntryList = notificationHistoryEntryMap[fromTime] as MutableList<UrlScanRecord>
        } else {
            // The cast throws ClassCastException if the DAO returns another List type. The same
            // object becomes notiScanList and the return value, so clearLists also empties the
            // caller's list.
            val records = DefaultStore.getDatabase().notiScanDao().getNotiScanList(fromTime, toTime) as ArrayList<UrlScanRecord>
            notiScanList = records
            usageEntryList = records

        }
        return usageEntryList
    }

    fun loadSmsFmaRecords(context: Context, clearCache: Boolean, fromTime: Long, toTime: Long): MutableList<SmsFmaRecord> {
        var usageEntryList: MutableList<SmsFmaRecord>

        if (smsFmaEntryMap.containsKey(fromTime) && !clearCache) {
            usageEntryList = smsFmaEntryMap[fromTime] as MutableList<SmsFmaRecord>
        } else {
            // As in loadNotiScanRecords, the list is shared with smsFmaList, not copied, and not
            // put into smsFmaEntryMap.
            val records = DefaultStore.getDatabase().smsFmaDao().getSmsFmaList(fromTime, toTime) as ArrayList<SmsFmaRecord>
            smsFmaList = records
            usageEntryList = records

        }
        return usageEntryList
    }



    /**
     * Keys outside the inclusive fromTime..toTime range are dropped. With keys 5, 10 and 20 and
     * range 10..15, only 10 stays.
     */
    fun removeEntriesOutsideRange(
        dataMap: HashMap<Long, MutableList<*>>,
        fromTime: Long,
        toTime: Long) {
        val iterator = dataMap.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val currentTime = entry.key
            val currentList = entry.value
            if (currentTime < fromTime || currentTime > toTime) {
                // The list is emptied before the entry is removed, so other holders of it see no
                // stale items. Removing through the iterator avoids
                // ConcurrentModificationException.
                currentList.clear()
                iterator.remove()
            }
        }
    }

    /**
     * Empties the lists in eight of the nine maps, then clears those maps. systemUsageEntryMap is
     * left as is.
     */
    fun clearEntryMaps() {


        for(item in torriLioEntryMap.values)
        {
            item.clear()
        }

        for(item in wtpHistoryEntryMap.values)
        {
            item.clear()
        }

        for(item in scanHistoryEntryMap.values)
        {
            item.clear()
        }

        for(item in wifiEntryMap.values)
        {
            item.clear()
        }
        for(item in evriVoHistoryEntryMap.values)
        {
            item.clear()
        }

        for(item in wrsUsageEntryMap.values)
        {
            item.clear()
        }

        for(item in smsFmaEntryMap.values)
        {
            item.clear()
        }

        for(item in notificationHistoryEntryMap.values)
        {
            item.clear()
        }


        torriLioEntryMap.clear()
        wtpHistoryEntryMap.clear()
        scanHistoryEntryMap.clear()
        wifiEntryMap.clear()
        evriVoHistoryEntryMap.clear()
        wrsUsageEntryMap.clear()
        smsFmaEntryMap.clear()
        notificationHistoryEntryMap.clear()
    }

    /**
     * Empties each list in place but keeps the references, so null fields stay null.
     */
    fun clearLists() {
        torriLioList?.clear()
        wtpHistoryList?.clear()
        scanHistoryList?.clear()
        wifiList?.clear()
        evriVoHistoryList?.clear()
        wrsUsageList?.clear()
        smsFmaList?.clear()
        notiScanList?.clear()
    }


}
