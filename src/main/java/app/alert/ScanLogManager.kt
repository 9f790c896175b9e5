/*
 * One fixed instance carries the category text, and the private constructor keeps DEFAULT the only
 * one.
 */
package app.alert

/**
 * The category under which real-time scan alerts are logged.
 */
class ScanLogManager private constructor(@JvmField val category: String) {
    companion object {
        @JvmField
        val DEFAULT = ScanLogManager("realtime_scan")
    }
}
