/*
 * A single mutable field; while it is null, no category is added.
 */
package app.misc2

/**
 * Debug switches read by the post-scan task. trackingCategory, when set, tags the scan result
 * tracking with a category.
 */
object DebugFlags {
    @JvmField
    var trackingCategory: String? = null
}
