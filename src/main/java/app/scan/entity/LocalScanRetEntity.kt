/*
 * Holds one package's local scan result, malware flag and name, and scan time.
 */
package app.scan.entity

data class LocalScanRetEntity(
    val pkgName:String?,
    val versionCode:Int,
    val fileSize:Long,
    val lastModified:Long,
    val isMalware:Int,
    val malwareName:String?,
    val patternVersionCode:String?,
    val scannedTime:Long
)
