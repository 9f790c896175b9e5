package app.pkginfo

/**
 * Progress of a manual scan: the percent done, the item being scanned (sessionTag), how many of
 * how many items are done, and the threats, privacy risks and cleaner PUAs found so far.
 */
class ScanProgressEvent(
    @JvmField val progress: Int,
    @JvmField val sessionId: String?,
    @JvmField val sessionTag: String?,
    @JvmField val completed: Int,
    @JvmField val total: Int,
    @JvmField val virusCount: Int,
    @JvmField val riskCount: Int,
    @JvmField val cleanerPuaCount: Int,
)
