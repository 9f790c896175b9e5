/*
 * Plain row data. isPremium is always true, so rows differ only by isFree, their text and their
 * column widths.
 */
package premium

/**
 * One row of the free-versus-premium feature table: the feature's name, the widths of the two
 * columns, and whether the free version has it (the premium one always does).
 */
class FeatureItem(
    @JvmField val text: String,
    @JvmField val freeWidth: Int,
    @JvmField val premiumWidth: Int,
    @JvmField val isFree: Boolean
) {
    @JvmField val isPremium: Boolean = true
}
