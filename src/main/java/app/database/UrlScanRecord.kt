package app.database

/**
 * One row of notiScan_v2: a link found in a notification of pkgName, its risk level and category
 * from the URL check, when (ms), and whether the reports have counted it yet.
 */
class UrlScanRecord(
    val id: String,
    val pkgName: String?,
    val url: String?,
    val level: Int,
    val category: Int,
    val date: Long,
    var counted: Boolean
)
