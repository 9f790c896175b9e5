/*
 * Filters scan history lists for a HomeViewModel when called as a plain function. With
 * TYPE_SCANHISTORY it drops fake ad alert cleaner detections unless PUA cleaner scanning is on,
 * then posts the rest to loadingState; any other type posts the unfiltered list to errorState.
 */
package app.scan.handlers

import history.ScanHistoryEntity
import app.scan2.ScanSettings

class FilteredListCallback(
    val owner: HomeViewModel,
    val callbackType: Int
) : (List<ScanHistoryEntity>) -> Unit {
    override fun invoke(scanHistoryItems: List<ScanHistoryEntity>) {
        when (callbackType) {
            TYPE_SCANHISTORY -> {
                val filteredScanHistoryItems = ArrayList<ScanHistoryEntity>()
                for (item in scanHistoryItems) {
                    val virusName = item.virusName
                    val containsFakeAdAlert = virusName != null && virusName.contains("AndroidOS_FakeAdAlertCleaner", true)
                    if (!containsFakeAdAlert || ScanSettings.isPuaCleanerScan()) {
                        filteredScanHistoryItems.add(item)
                    }
                }
                owner.loadingState.setValue(filteredScanHistoryItems)
            }
            else -> {
                owner.errorState.setValue(scanHistoryItems)
            }
        }
    }

    companion object {
        const val TYPE_SCANHISTORY = 0
    }
}
