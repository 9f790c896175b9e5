package permission

/** A permission row of the permission list (its handlers take it and do nothing with it). */
class PermissionItem
