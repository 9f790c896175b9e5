package sellerel

/**
 * One card in the feature guide; type selects the demo opened on click and its tracking name.
 */
data class FeatureDemoItem(
    val title: String,
    val imageResId: Int,
    val type: FeatureDemoType
)
