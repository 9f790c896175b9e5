/*
 * Holds shared mutable switches, so setting scanAfterUpdate.enabled changes it for every reader.
 */
package settings

/**
 * Scan features that can be switched on or off as a whole.
 */
object ScanConfig {
    class Feature(@JvmField var enabled: Boolean)

    /** Scan the device after a pattern update brought new patterns. */
    @JvmField
    val scanAfterUpdate = Feature(true)
}
