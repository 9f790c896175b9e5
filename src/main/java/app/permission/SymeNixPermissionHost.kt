package app.permission

/**
 * A permissions screen that can host the fraud buster (SymeNix) permission page
 * (MitaRixAction kind 6); ComboPermissionsActivity is one.
 */
interface SymeNixPermissionHost
