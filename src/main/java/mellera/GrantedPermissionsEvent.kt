package mellera

/** Posted when the intro's permission request returns, with the permissions the user granted. */
data class GrantedPermissionsEvent(val grantedPermissions: List<String>?)
