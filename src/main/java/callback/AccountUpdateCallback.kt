/*
 * Every kind, not only 6, takes the else branch, so owner must be an Activity or the cast throws
 * ClassCastException.
 */
package callback

import android.app.Activity

/**
 * Handles an account/purchase update event for a screen ([kind] 6: the account setup page after a
 * purchase closes once the account was updated).
 */
class AccountUpdateCallback(private val owner: Any, private val kind: Int) : (Any) -> Any? {
    override fun invoke(event: Any): Any? {
        when (kind) {
            else -> {
                val activity = owner as Activity
                // A screen that is already finishing is left alone, so repeated events do not
                // finish it twice.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
        return Unit
    }
}
