/*
 * Installs the bundled bitmap pattern files into the app's Library/marsbitmap folder when the
 * bundled version is newer than the installed one, then starts the scan engine. The installed
 * version comes from version.txt in that folder and the bundled one from the version.txt entry in
 * the zip from BroadcastHelper.openBundledZip. Dots are removed from both before they are parsed.
 * The zip is opened once to compare versions and again to copy files, and it is closed after each
 * pass. Afterwards navigation is set up, the config is handed to ScanEngineHolder, and the
 * database follow-up steps run.
 */
package app.scan2

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.AppContextHolder
import app.appconfig.AppConfig
import app.scheduler.ScanEngineHolder
import app.helper.BroadcastHelper
import navigation.ActivityNavigator
import database.AppDatabaseProvider
import app.ralvelix.RalveLixParser
import app.logDiagnosticTagged
import app.logSevereTagged
import app.logVerboseTagged
import app.logWarningTagged
import com.pelsavio.tmmssuite.scan.internal.database.virusdb.VirusDataBase
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry

fun extractMarsBitmaps(appConfig: AppConfig) {

        // If the package lookup throws, the parent of filesDir is used instead.
        val dataDir = try {
            val context = AppContextHolder.context
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.applicationInfo!!.dataDir
        } catch (e: Exception) {
            AppContextHolder.context.filesDir.parent // Fallback
        }
        // A slash is added only when missing, so "/data/x" and "/data/x/" both give
        // "/data/x/Library".
        val libraryBitmapPath = "${(if (dataDir.endsWith("/")) dataDir else "$dataDir/")}Library"
        val libFolder = File(libraryBitmapPath)
        if (!libFolder.exists()) {
            libFolder.mkdirs()
        }
        val targetDir = File(libFolder, "marsbitmap")
        // The copy step later reads the destination folder back from d_2.e, so this assignment
        // must come first.
        com.bumptech.glide.d_2.e = targetDir.absolutePath
        logDiagnosticTagged("MarsBitmapExtractor", "MarsBitmapPatternFolderPath: ${com.bumptech.glide.d_2.e}")

        // Stays 0 when the folder or version file is missing, empty or unparsable, so any bundled
        // version above 0 replaces the files.
        var currentVersion = 0L
        val ackMsg = if (targetDir.exists()) {
            val versionFile =
                File("${targetDir}/version.txt")
            if (versionFile.exists()) {
                val versionStr = versionFile.readText()
                // Dots are dropped rather than weighted, so "1.10" parses as 110 and "2.0" as 20.
                if (versionStr.length > 0) {
                    try {
                        // Convert '1.1' to '11'
                        currentVersion = versionStr.trim().replace(".", "").toLong()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
            "bitmap patterns exist, currentVersion: $currentVersion"
        } else {
            targetDir.mkdirs()
            "bitmap patterns don't exist, create new folder, currentVersion: 0L"
        }
        logSevereTagged("MarsBitmapExtractor", ackMsg)

        // Replacement is the default and is turned off only when a bundled version is parsed and
        // is not above the installed one. A missing zip, a missing entry or a parse error leaves
        // it on.
        val shouldReplacePatterns = AtomicBoolean(true)
        var zipFile = BroadcastHelper.openBundledZip()
        try {
            zipFile?.let { zip ->
                var versionFileEntry: ZipEntry? = null
                for (entry in Collections.list(zip.entries())) {
                    // Matches case-insensitively on the end of the entry name, and the first match
                    // wins.
                    if (entry.name?.endsWith("marsbitmap/version.txt", true) == true) {
                        versionFileEntry = entry
                        break
                    }
                }
                versionFileEntry?.let { entry ->
                    val inputStream = zip.getInputStream(entry)
                    val versionStr = inputStream.bufferedReader().use { it.readText() }.trim()
                    logSevereTagged("MarsBitmapExtractor", "bitmap patterns new version file: ${entry.name}, with content: $versionStr")
                    val newVersion = versionStr.replace(".", "").toLong()
                    logSevereTagged("MarsBitmapExtractor", "bitmap patterns new version: $newVersion")
                    // Equal versions also skip replacement; for example, installed 11 and bundled
                    // 11 keep the old files.
                    if (newVersion <= currentVersion) {
                        shouldReplacePatterns.set(false)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            zipFile?.close()
            zipFile = null
        } catch (e: IOException) {
            e.printStackTrace()
        }
        androidx.core.app.l0_2.x("bitmap patterns shouldReplacePattern?: ", shouldReplacePatterns.get(), "MarsBitmapExtractor")

        if (shouldReplacePatterns.get()) {
            // replace the old bitmap patterns with the bundled ones
            if (targetDir.exists()) {
                // Only direct children of the folder are deleted, and the result of each delete is
                // not checked.
                targetDir.listFiles()?.takeIf { it.isNotEmpty() }?.forEach {
                    it.delete()
                    logWarningTagged("MarsBitmapExtractor", "delete old bitmap pattern: ${it.name}")
                }
            }
            zipFile = BroadcastHelper.openBundledZip()
                try {
                    zipFile?.let { zip ->
                        val bitmapPatternPath = com.bumptech.glide.d_2.e
                        val bitmapPathInZip = "assets${File.separator}PelsaVio${File.separator}marsbitmap${File.separator}"
                        for (entry in Collections.list(zip.entries())) {
                            val entryName = entry.name
                            // Only .xml files and version.txt under assets/PelsaVio/marsbitmap/
                            // are copied. The prefix match is case-sensitive.
                            if (entryName.startsWith(bitmapPathInZip, false)
                                && (entryName.endsWith(".xml", false)
                                        || entryName.endsWith("version.txt", false))
                            ) {
                                // Keeps only the file name, so
                                // "assets/PelsaVio/marsbitmap/a/b.xml" becomes "b.xml".
                                val relativePath = entryName.substring(entryName.lastIndexOf(File.separator) + 1)
                                zip.getInputStream(entry)?.let { inputStream ->
                                    val destFile = File(bitmapPatternPath, relativePath)
                                    logVerboseTagged("MarsBitmapExtractor", "bitmap patterns extract file $entryName to ${destFile.absolutePath}")
                                    // An existing file with the same name is overwritten, and
                                    // entries from different subfolders that share a file name
                                    // overwrite each other.
                                    val out = FileOutputStream(destFile)
                                    // An exception on any entry ends the whole copy loop, and
                                    // files already written stay in place.
                                    BroadcastHelper.copy(inputStream, out)
                                    BroadcastHelper.closeStream(inputStream)
                                    BroadcastHelper.closeStream(out)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    zipFile?.close()
                    zipFile = null
                } catch (e: IOException) {
                    e.printStackTrace()
                }
        }

        // Runs whether or not the patterns were replaced.
        ActivityNavigator.initNavigation()
        // The config is assigned before start() is called.
        ScanEngineHolder.appConfig = appConfig
        ScanEngineHolder.instance.start()

        try {
            // When the flag is set, a task is posted to the main thread to run after 5000 ms. The
            // flag is then cleared, so the task is posted once for each time the flag is set.
            if (VirusDataBase.checked) {
                Log.d("TMMS,Scan", "run manual update & manual scan by old version migration")
                Handler(Looper.getMainLooper()).postDelayed(
                    com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(14),
                    5000L
                )
            }
            VirusDataBase.checked = false
            RalveLixParser.vulItems
            // An exception in these steps is printed and does not stop the function.
            AppDatabaseProvider.getInstance().reload()
        } catch (e: Exception) {
            e.printStackTrace()
        }
}
