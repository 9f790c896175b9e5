/*
 * Called once per finished item and once per engine timing; the cost may be null.
 */
package app.scan3

/**
 * Listener of a manual scan: told when each app or file is done and how long the engine took.
 */
interface ScanListener {
    fun finishedOneFile(target: String?, packageName: String?, riskLevel: Int)

    fun addScanCost(cost: Long?)
}
