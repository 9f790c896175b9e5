/*
 * Reads the dialog and check flags from the permission cache on the calling thread. It then runs
 * debugFlags with those flags and the action in a coroutine on the main dispatcher.
 */
package app.scan2

import com.google.gson.internal.n_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionCache

fun CoroutineScope.permissionCheckTask(
    permissionCache: PermissionCache,
    packageName: String,
    callback: String,
    action: (BrightnessState?) -> Unit
) {
    val dialogNeeded = permissionCache.isDialogNeeded(packageName)
    val anotherCheck = permissionCache.isCheckNeeded(callback)
    n_2.c().launch(Dispatchers.Main) { debugFlags(action, dialogNeeded, anotherCheck) }
}
