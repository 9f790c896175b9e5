/*
 * Holds one permission's label, optional icon, and click, start and end callbacks, each of which
 * takes an untyped host.
 */
package app.permission

import rationale.PermissionRationaleFunction

class PermissionsItemConfig(
    val label: String,
    val onClick: (host: Any?) -> Any?,
    val onLongClick: (host: Any?, requestCode: Any?) -> Unit,
    val onStart: ((host: Any?) -> Any?)? = null,
    val onEnd: ((host: Any?) -> Any?)? = null,
    status: GroupStatus = GroupStatus.GRANTED,
    val icon: PermissionRationaleFunction? = null
)
