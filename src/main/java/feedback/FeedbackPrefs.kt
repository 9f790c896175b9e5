/*
 * Writes the flag to private shared preferences. apply writes asynchronously, so the call returns
 * before the disk write finishes.
 */
package feedback

import android.content.Context

/**
 * Whether the user has sent his logs as feedback.
 */
object FeedbackPrefs {
    private const val NAME = "feedback_prefs"
    private const val KEY_SENT = "feedback_sent"

    @JvmStatic
    fun markSent(context: Context, sent: Boolean) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_SENT, sent).apply()
    }
}
