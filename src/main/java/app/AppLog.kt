/*
 * Gives Java and Kotlin callers static log calls named by level. Each call passes its tag and
 * message unchanged to the matching Utils function, so output and filtering belong to Utils. No
 * state is kept, and the calls may come in any order.
 */
package app

/** The app's log, by level; the same lines as the Utils log functions. */
object AppLog {
    @JvmStatic fun info(tag: String?, message: String?) = Utils.logNoticeTagged(tag, message)
    @JvmStatic fun debug(message: String?) = Utils.logDiagnostic(message)
    @JvmStatic fun debug(tag: String?, message: String?) = Utils.logDiagnosticTagged(tag, message)
    @JvmStatic fun verbose(tag: String?, message: String?) = Utils.logVerboseTagged(tag, message)
    @JvmStatic fun error(tag: String?, message: String?) = Utils.logSevereTagged(tag, message)
    /**
     * A short name for error; both reach Utils.logSevereTagged.
     */
    @JvmStatic fun e(tag: String?, message: String?) = Utils.logSevereTagged(tag, message)
    @JvmStatic fun logSevere(message: String?) = Utils.logSevere(message)
    @JvmStatic fun logSevereTagged(tag: String?, message: String?) = Utils.logSevereTagged(tag, message)
    @JvmStatic fun logNotice(message: String?) = Utils.logNotice(message)
    @JvmStatic fun logNoticeTagged(tag: String?, message: String?) = Utils.logNoticeTagged(tag, message)
    @JvmStatic fun logDiagnostic(message: String?) = Utils.logDiagnostic(message)
}
