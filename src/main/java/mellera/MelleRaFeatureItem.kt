/*
 * Immutable feature entry: a name plus drawable image, title string and description string
 * resource ids.
 */
package mellera

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MelleRaFeatureItem(
    @JvmField
    val name: String,
    @DrawableRes
    @JvmField
    val imageResId: Int,
    @StringRes
    @JvmField
    val titleResId: Int,
    @StringRes
    @JvmField
    val descResId: Int
)
