package app

/** The app's log (see Utils). */
object LogUtils {
    @JvmStatic fun logSevere(message: String) = app.logSevere(message)
    @JvmStatic fun logSevereTagged(tag: String, message: String) = app.logSevereTagged(tag, message)
    @JvmStatic fun logNotice(message: String) = app.logNotice(message)
    @JvmStatic fun logNoticeTagged(tag: String, message: String) = app.logNoticeTagged(tag, message)
}
