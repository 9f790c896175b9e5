/*
 * Supplies storage locations for the file scan, with mode choosing the kind of result. Mode 0
 * parses the output of cat /etc/vold.fstab to find a second mount point and returns it as a
 * FolderInfo, or null when none is usable. Any other mode builds the ScanTask to run. That task is
 * a single DirectoryScanner for settings.testFolder, or a bare ScanGroupTask(1) when
 * ScanSettings.isSdCardScan() is false. Otherwise it is a ScanGroupTask(0) whose children are that
 * task followed by one DirectoryScanner per root found. The last case also clears and refills
 * settings.sizes and settings.paths.
 */
package appscan

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import app.AppContextHolder
import app.Utils
import app.scan2.ScanSettings
import app.security.SecurityUtils
import com.google.gson.internal.n_2
import permission.PermissionChecker
import storage.StorageSettings
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * Implements a Kotlin function type, so callers run it with invoke() and must cast the Any? result
 * to what their mode returns.
 */
class StorageDirsSupplier(
    private val settings: StorageSettings,
    private val mode: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                var info = FolderInfo()
                var proc: Process? = null
                var reader: BufferedReader? = null
                // Mode 0 catches nothing: an exception from exec or reading reaches the caller of
                // invoke after the finally block releases the reader and process.
                try {// export folders in vold.fstab
                    val sdPath = Environment.getExternalStorageDirectory().toString()
                    var str: String?
                    proc = Runtime.getRuntime().exec("cat /etc/vold.fstab")
                    reader = BufferedReader(InputStreamReader(proc!!.inputStream))
                    var mountSysfsPath: String? = null
                    var sdCardSysfsPath: String? = null
                    str = reader.readLine()
                    // Each line feeds two searches. The first dev_mount line whose third
                    // space-separated field is not the external storage directory becomes
                    // info.path. The dev_mount line whose third field equals that directory gives
                    // sdCardSysfsPath. For "dev_mount sdcard /mnt/sdcard ..." the third field is
                    // "/mnt/sdcard". The loop stops once both are set.
                    while (str != null) {
                        if (info.path != null && sdCardSysfsPath != null) break
                        // Once info.path is set this block is skipped, so mountSysfsPath can only
                        // come from the line that set info.path. A line naming the external
                        // storage directory leaves info.path null, so its equality test fails.
                        if (info.path == null) {
                            val trimmedFsPath = str!!.trim()
                            val fields = trimmedFsPath.split(" ".toRegex()).toTypedArray()
                            if (trimmedFsPath.startsWith("dev_mount") && fields.size >= 3) {
                                if (fields[2] != Environment.getExternalStorageDirectory().toString()) info.path =
                                    fields[2]
                            }
                            //try to get the mount point sysfs path, /sys/xxxx/sdx
                            if (trimmedFsPath.startsWith("dev_mount")) {
                                val fieldsP = trimmedFsPath.split(" ".toRegex()).toTypedArray()
                                if (fieldsP.size >= 3) {
                                    if (fieldsP[2] == info.path) mountSysfsPath =
                                        n_2.w(trimmedFsPath)
                                }
                            }
                        }
                        // get the external storage sysfs path
                        if (sdCardSysfsPath == null) {
                            val trimmedFsPath = str!!.trim()
                            if (trimmedFsPath.startsWith("dev_mount")) {
                                val fieldsP = trimmedFsPath.split(" ".toRegex()).toTypedArray()
                                if (fieldsP.size >= 3) {
                                    if (fieldsP[2] == Environment.getExternalStorageDirectory()
                                            .toString()
                                    ) sdCardSysfsPath = n_2.w(trimmedFsPath)
                                }
                            }
                        }
                        str = reader.readLine()
                    }
                    // we do not allow the folder on the same physical device with external storage
                    var logStr =
                        String.format("mountpoint : %s", info.path)
                    Utils.logSevere(logStr)
                    logStr = String.format(
                        "mountpoint sysfspath : %s",
                        mountSysfsPath
                    )
                    Utils.logSevere(logStr)
                    logStr = String.format(
                        "external storage sysfspath : %s",
                        sdCardSysfsPath
                    )
                    Utils.logSevere(logStr)
                    // The candidate is dropped only when both sysfs results are non-null and
                    // equal; a null mountSysfsPath never drops it. A kept path under sdPath + "/"
                    // is flagged isSubfolder. The slash means a sibling such as sdPath + "2" does
                    // not count as a child.
                    if (mountSysfsPath != null && mountSysfsPath == sdCardSysfsPath) {
                        logStr = String.format(
                            "mountpoint[%s] has same physical device with external storage, return null",
                            info.path
                        )
                        Utils.logSevere(logStr)
                        info.path = null
                    } else if (info.path != null && info.path!!.startsWith("$sdPath/")) {
                        logStr = String.format(
                            "mountpoint[%s] is a child folder in external storage[%s]",
                            info.path, sdPath
                        )
                        Utils.logSevere(logStr)
                        info.isSubfolder = true
                    }
                    reader.close()
                    // Nulling reader and proc after releasing them makes the finally block skip a
                    // second close and destroy on this normal path. The finally block still
                    // releases them when reading throws.
                    reader = null
                    proc.destroy()
                    proc = null
                    // Only a path whose listFiles returns at least one entry is returned. An empty
                    // or unreadable folder yields null, and a null path falls through to the final
                    // return null.
                    if (info.path != null) {
                        val files = File(info.path!!).listFiles()
                        return if (files != null && files.isNotEmpty()) info else {
                            Utils.logNotice(info.path!! + " has no files")
                            null
                        }
                    }
                } finally {
                    reader?.close()
                    proc?.destroy()
                }
            }

            else -> {
                // This value is used only for the log line; the decision below calls isSdCardScan
                // again.
                val isSdCardScan: Boolean = ScanSettings.isSdCardScan()
                Utils.logDiagnostic(
                    "ScanSettings.isSdCardScan: " + isSdCardScan +
                        ", testFolder: " + settings.testFolder
                )
                val testFolder = settings.testFolder
                // A non-empty testFolder overrides everything: one DirectoryScanner with apkOnly
                // forced to true is returned, and sizes and paths are left untouched.
                if (testFolder != null && !testFolder.isEmpty()) {
                    // test
                    return DirectoryScanner(testFolder, true)
                }
                // Returned as is when SD card scanning is off; otherwise it becomes the first
                // child of the group built below.
                var fileTask: ScanTask = ScanGroupTask(1)
                if (ScanSettings.isSdCardScan()) {
                    val sizes = settings.sizes
                    val roots = settings.paths
                    // Both lists are cleared before they are refilled, so each call replaces the
                    // previous results. They are not index-aligned, because some branches add a
                    // size without a path.
                    sizes.clear()
                    roots.clear()
                    val group = ScanGroupTask(0)
                    (group.children as java.util.LinkedList<ScanTask>).add(fileTask)

                    // default sd card
                    val sdcard = Environment.getExternalStorageDirectory().toString()
                    Utils.logSevere("default sd card: $sdcard")
                    // extra storage mount point
                    var extraStorageMountPoint: FolderInfo? = null
                    try {
                        // Reads the value held by settings.dispatcher as a FolderInfo. A null
                        // value means there is no extra mount point, and only then does the
                        // model-specific check below run.
                        extraStorageMountPoint = settings.dispatcher.value as FolderInfo?
                        Utils.logSevere("extraStorageMountPoint: $extraStorageMountPoint")
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                    val apkOnly: Boolean = settings.isApkOnly
                    if (extraStorageMountPoint == null) {
                        // The flag is the first of two bytes read from a path relative to the
                        // process working directory. A read failure or any other first byte leaves
                        // HWInternalMountPoint null, and nothing is added.
                        if (Build.MODEL == "u8800") {
                            // u8800: internal storage is mounted at /HWUserData when the flag reads '1'
                            val filef = File("./dev/hw_extern_sdcard")
                            var HWInternalMountPoint: String? = null
                            var fis: FileInputStream? = null
                            try {
                                fis = FileInputStream(filef)
                                val buf = ByteArray(2)
                                fis!!.read(buf)
                                if (buf[0].toInt().toChar() == '1') HWInternalMountPoint =
                                    "/HWUserData" else
                                    HWInternalMountPoint = null
                            } catch (ex: Exception) {
                                HWInternalMountPoint = null
                            } finally {
                                try {
                                    fis?.close()
                                } catch (ex: IOException) {
                                    ex.printStackTrace()
                                }
                            }
                            if (null != HWInternalMountPoint) {
                                Utils.logSevere("HWInternalMountPoint: $HWInternalMountPoint")
                                // HW USED SIZE
                                sizes.add(
                                    SecurityUtils.getUsedSize(
                                        HWInternalMountPoint
                                    )
                                )
                                roots.add(HWInternalMountPoint)
                                Utils.logDiagnostic("Add Dir: $HWInternalMountPoint")
                                val task =
                                    DirectoryScanner(
                                        HWInternalMountPoint,
                                        apkOnly
                                    )
                                (group.children as java.util.LinkedList<ScanTask>).add(task)
                            }
                        }
                    }
                    // A mount point outside external storage gets its own used-size entry, a path
                    // entry when its path is non-null, and its own scanner.
                    if (extraStorageMountPoint != null && !extraStorageMountPoint.isSubfolder) {
                        sizes.add(
                            SecurityUtils.getUsedSize(
                                extraStorageMountPoint.path
                            )
                        )
                        if (extraStorageMountPoint.path != null) roots.add(
                            extraStorageMountPoint.path!!
                        )
                        Utils.logDiagnostic("Add Dir: " + extraStorageMountPoint.path!!)
                        val task =
                            DirectoryScanner(
                                extraStorageMountPoint.path!!,
                                apkOnly
                            )
                        (group.children as java.util.LinkedList<ScanTask>).add(task)
                    }
                    // A subfolder mount point lies under sdcard, so only its used size is
                    // recorded. Its files are reached through the sdcard scanner added below
                    // rather than a scanner of its own.
                    if (extraStorageMountPoint != null && extraStorageMountPoint.isSubfolder) {
                        val localUsed: Long =
                            SecurityUtils.getUsedSize(extraStorageMountPoint.path)
                        sizes.add(localUsed)
                    }
                    // In this branch the default external storage directory is added
                    // unconditionally. Its scanner follows any extra-mount scanner in the group's
                    // child order.
                    sizes.add(SecurityUtils.getUsedSize(sdcard))
                    roots.add(sdcard)
                    Utils.logDiagnostic("Add Dir: $sdcard")
                    val task: ScanTask = DirectoryScanner(sdcard, apkOnly)
                    (group.children as java.util.LinkedList<ScanTask>).add(task)

                    // Roots from PermissionChecker.paths are scanned only when
                    // settings.isAccessible approves them, and they add no size or path entry.
                    for ( root:String in PermissionChecker.paths) {
                        if (settings.isAccessible(root)) {
                            Utils.logDiagnostic("Add Dir: $root")
                            val dst: ScanTask = DirectoryScanner(root, apkOnly)
                            (group.children as java.util.LinkedList<ScanTask>).add(dst)
                        }
                    }

                    // Each app-specific external files directory is cut back to the storage root
                    // before its /Android/data part. For example,
                    // "/storage/emulated/0/Android/data/some.pkg/files" splits into
                    // "/storage/emulated/0" and "/some.pkg/files", and the first part is scanned
                    // if it is accessible. Null entries, which the platform returns for
                    // unavailable volumes, are skipped.
                    val context = AppContextHolder.context as Context
                    val filesDirs = context.getExternalFilesDirs(null)
                    for (filesDk in filesDirs) {
                        if (filesDk == null || TextUtils.isEmpty(filesDk.path)) continue

                        val path = filesDk.path
                        val parts = Regex("/Android/data").split(path)
                        // drop trailing empty parts
                        var sd: List<String> = emptyList()
                        // Searches from the end for the last non-empty part and keeps everything
                        // up to it; only element 0 is used afterwards.
                        var i = parts.size - 1
                        while (i >= 0) {
                            if (!parts[i].isEmpty()) {
                                sd = parts.take(i + 1)
                                break
                            }
                            i--
                        }
                        // A path without "/Android/data" does not split, so the whole directory
                        // path becomes the root.
                        val externalFileSdPath: String = sd.toTypedArray()[0]
                        if (settings.isAccessible(externalFileSdPath)) {
                            Utils.logSevere("Add ExternalFilesDir: $externalFileSdPath")
                            val dst: ScanTask = DirectoryScanner(externalFileSdPath, apkOnly)
                            (group.children as java.util.LinkedList<ScanTask>).add(dst)
                        }
                    }

                    // The group replaces the plain task as the return value only in this branch.
                    fileTask = group
                }
                return fileTask
            }
        }
        // Reached by mode 0 when no usable path was found, including when info.path stayed null.
        return null
    }
}
