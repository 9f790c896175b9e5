/*
 * Gives Java callers four Utils log calls as static methods; they add nothing and keep no state.
 */
package app

/** The app's log (see Utils). */
object LogUtils {
    @JvmStatic fun logSevere(message: String?) = Utils.logSevere(message)
    @JvmStatic fun logSevereTagged(tag: String?, message: String?) = Utils.logSevereTagged(tag, message)
    @JvmStatic fun logNotice(message: String?) = Utils.logNotice(message)
    @JvmStatic fun logNoticeTagged(tag: String?, message: String?) = Utils.logNoticeTagged(tag, message)
}
