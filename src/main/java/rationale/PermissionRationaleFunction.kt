package rationale

import android.app.Activity

/**
 * Explains why a permission is needed before it is asked (see app.permission.PermissionDialog):
 * called with the activity, what to do on accept and what to do on decline.
 */
typealias PermissionRationaleFunction = Function3<Activity, Function0<Any?>?, Function0<Any?>?, Unit>
