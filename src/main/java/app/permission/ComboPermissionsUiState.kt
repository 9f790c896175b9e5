/*
 * Immutable screen state: icon resource, description text and permission rows.
 */
package app.permission

import androidx.annotation.DrawableRes

data class ComboPermissionsUiState(
    @DrawableRes val pageIcon: Int,
    val pageDescription: String,
    val permissionsItems: List<PermissionsItem>,
)
