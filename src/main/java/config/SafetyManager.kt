/*
 * One mutable process-wide flag, false until some code sets it.
 */
package config

/**
 * Update reporting rules: whether a "pattern could not be converted" (code 9) result of a
 * foreground update is left out of the update log.
 */
object SafetyManager {
    @JvmField
    var suppressConvertError = false
}
