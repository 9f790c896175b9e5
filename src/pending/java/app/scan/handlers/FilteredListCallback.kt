package app.scan.handlers

import history.ScanHistoryItem
import app.scan2.ScanSettings
import textutil.StringUtils2

class FilteredListCallback(
    val owner: HomeViewModel,
    val callbackType: Int
) : (List<ScanHistoryItem>) -> Unit {
    /**
     * TYPE_SCANHISTORY drops fake ad alert cleaner results unless PUA cleaner scanning is on. Any
     * other type passes the list unfiltered to errorState.
     */
    override fun invoke(scanHistoryItems: List<ScanHistoryItem>) {
        when (callbackType) {
            TYPE_SCANHISTORY -> {
                val filteredScanHistoryItems = ArrayList<ScanHistoryItem>()
                for (item in scanHistoryItems) {
                    val virusName = item.virusName
                    val containsFakeAdAlert = virusName != null && StringUtils2.contains(
                        virusName, "AndroidOS_FakeAdAlertCleaner", true
                    )
                    if (!containsFakeAdAlert || ScanSettings.isPuaCleanerScan()) {
                        filteredScanHistoryItems.add(item)
                    }
                }
                owner.loadingState.k(filteredScanHistoryItems)
            }
            else -> {
                owner.errorState.k(scanHistoryItems)
            }
        }
    }

    companion object {
        const val TYPE_SCANHISTORY = 0
    }
}
