/*
 * Exposes one fixed flag as a static field for Java.
 */
package debug

/** Build switches; this is a release build, so the shortened debug timings are off. */
object DebugConfig {
    @JvmField
    val isDebug = false
}
