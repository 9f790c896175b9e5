/*
 * After a 250 ms pause, increments a stored location request counter. From the third call on, it
 * shows the activity's fallback, marks the requester as denied and shows a long toast. Before
 * that, it skips the pending group instead.
 */
package app.onboarding.permission

import android.content.Context
import android.widget.Toast
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import kotlinx.coroutines.delay

internal suspend fun locationRetryJob(requester: PermissionRequester, controller: ComboPermissionsViewModel, context: Context) {
    delay(250)
    val count = requester.store.decodeInt("requestLocationCount", 0) + 1
    requester.store.encode("requestLocationCount", count)
    // The value compared below is read back from the store, not taken from the local sum.
    val storedCount = requester.store.decodeInt("requestLocationCount", 0)
    // Example: counts 1 and 2 skip the group, while 3 and above take the fallback path.
    if (storedCount > 2) {
        (controller.activity as ComboPermissionsActivity?)?.showFallback()
        requester.permissionDenied = true
        Toast.makeText(context, context.getString(R.string.permission_toast_location), Toast.LENGTH_LONG).show()
    } else {
        controller.skipPendingGroup()
    }
}
