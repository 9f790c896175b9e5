/*
 * Waits 800 ms, then starts the end-session flow with the given input and callback.
 */
package app.auth

import android.content.Context
import kotlinx.coroutines.delay

internal suspend fun delayedLoginCoroutine(context: Context, inputValue: String, callback: (result: Any?, error: Any?) -> Unit) { delay(800)
    return AppAuthUtils.startEndSession(context, inputValue, callback)
}
