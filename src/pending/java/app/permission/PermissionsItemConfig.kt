package app.permission

import rationale.PermissionRationaleFunction

/**
 * onStart and onEnd default to null, so callers must check for null before invoking them.
 */
class PermissionsItemConfig(
    val label: String,
    val onClick: (index: PermissionsItem) -> Unit,
    val onLongClick: (index: Int, permission: String) -> Unit,
    val onStart: ((Item: LauncherInfo) -> Unit)? = null,
    val onEnd: ((Item: LauncherInfo) -> Unit)? = null,
    status: GroupStatus = GroupStatus.GRANTED,
    val icon: PermissionRationaleFunction? = null
)
