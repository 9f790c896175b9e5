/*
 * Immutable permission group row. A status change goes through withStatus, which builds a new item
 * that reuses every other field.
 */
package app.permission

data class PermissionsItem @JvmOverloads constructor(
    val id: String,
    val title: String?,
    val description: String?,
    val permissions: List<PermissionsItemConfig>,
    val status: GroupStatus = GroupStatus.NONE
) {
    fun withStatus(newStatus: GroupStatus): PermissionsItem = withStatus(this, newStatus)

    companion object {
        fun withStatus(item: PermissionsItem, newStatus: GroupStatus): PermissionsItem {
            return PermissionsItem(
                id = item.id,
                title = item.title,
                description = item.description,
                permissions = item.permissions,
                status = newStatus
            )
        }
    }
}
