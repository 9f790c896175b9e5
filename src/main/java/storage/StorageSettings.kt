/*
 * Configuration and collected results for building a manual scan. The sizes and paths lists fill
 * up while the task is built. StorageDirsSupplier computes the mount point and the task once each,
 * on first access.
 */
package storage

import appscan.FolderInfo
import appscan.ScanTask
import appscan.StorageDirsSupplier
import java.io.File

/**
 * What a manual scan covers: whether only APK files are scanned on storage, a test folder that
 * replaces everything when set, and the storage roots and their used sizes found while the
 * scan task is built.
 */
class StorageSettings(val isApkOnly: Boolean, val testFolder: String? = null) {
    val sizes: MutableList<Long> = ArrayList()
    val paths: MutableList<String> = ArrayList()

    /** The secondary storage mount point, or null. */
    val dispatcher: Lazy<FolderInfo?> = lazy { StorageDirsSupplier(this, 0).invoke() as FolderInfo? }

    /** The whole scan: installed apps, then the storage folders when storage scanning is on. */
    val scanner: Lazy<ScanTask> = lazy { StorageDirsSupplier(this, 1).invoke() as ScanTask }

    /**
     * A root counts only if it exists, is a directory and is readable; a missing path returns
     * false.
     */
    fun isAccessible(root: String): Boolean {
        val dir = File(root)
        return dir.exists() && dir.isDirectory && dir.canRead()
    }
}
