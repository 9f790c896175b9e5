/*
 * Groups a scan's items under an id and a tag and counts the risky ones.
 */
package com.pelsavio.socialprivacyscanner.core.model

class ScanContent {
    /**
     * Recounted on every read, and a null list gives 0, e.g. items with isRisk true, false, true
     * give 2.
     */
    val privacyCount: Int
        get() {
            if (itemList == null) {
                return 0
            }
            var count = 0
            for (item in itemList!!) {
                if (item.isRisk) {
                    count++
                }
            }
            return count
        }
    var id: String? = null
    var tag: String? = null
    var itemList: List<ScanItem>? = null
}
