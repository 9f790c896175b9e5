/*
 * config is a plain mutable global: any code may set or clear it, and readers treat null as the
 * defaults.
 */
package prefs

/** The scan configuration in force, when one was given; null means the defaults. */
object ConfigHolder {
    /** Scan configuration: [filterEnabled] leaves out the packages the app's filter excludes. */
    class Config(@JvmField val filterEnabled: Boolean)

    @JvmField
    var config: Config? = null
}
