package issue

/**
 * What a scan finding is about: an installed app, an APK file, or nothing to look up.
 */
enum class ReportTarget { APP, PACKAGE, NONE }
