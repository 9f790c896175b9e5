package app

/** The app's log, by level; the same lines as the Utils log functions. */
object AppLog {
    @JvmStatic fun info(tag: String, message: String) = logNoticeTagged(tag, message)
    @JvmStatic fun debug(message: String) = logDiagnostic(message)
    @JvmStatic fun debug(tag: String, message: String) = logDiagnosticTagged(tag, message)
    @JvmStatic fun verbose(tag: String, message: String) = logVerboseTagged(tag, message)
    @JvmStatic fun error(tag: String, message: String) = logSevereTagged(tag, message)
    @JvmStatic fun e(tag: String, message: String) = logSevereTagged(tag, message)
    @JvmStatic fun logSevere(message: String) = app.logSevere(message)
    @JvmStatic fun logSevereTagged(tag: String, message: String) = app.logSevereTagged(tag, message)
    @JvmStatic fun logNotice(message: String) = app.logNotice(message)
    @JvmStatic fun logNoticeTagged(tag: String, message: String) = app.logNoticeTagged(tag, message)
    @JvmStatic fun logDiagnostic(message: String) = app.logDiagnostic(message)
}
