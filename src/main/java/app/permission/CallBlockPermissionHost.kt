package app.permission

/**
 * A permissions screen that can host the call block permission page (MitaRixAction kind 13);
 * ComboPermissionsActivity is one.
 */
interface CallBlockPermissionHost
