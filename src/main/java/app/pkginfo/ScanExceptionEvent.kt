package app.pkginfo

/**
 * Posted when the engine could not scan an app.
 */
class ScanExceptionEvent(val packageName: String?, val versionCode: Int)
