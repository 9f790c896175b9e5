package sellerel

/**
 * One card in the feature guide; type selects the demo opened on click and its tracking name.
 */
data class FeatureDemoItem(
    val title: String,
    val imageResId: Int,
    val type: FeatureDemoType
) {
    /** A card for the feature with config/tracking [code] (see [FeatureDemoType.code]). */
    constructor(title: String, imageResId: Int, code: Int) : this(title, imageResId, FeatureDemoType.fromCode(code))
}
