/*
 * Walks a folder tree depth-first and submits each eligible regular file to ScanTask.submitScan as
 * an AppScanInfo with scan type "ManualScan". run seeds a stack with the root, and traverse
 * recurses using that stack as the current path. The caller pushes a file before calling traverse,
 * which reads it with peek and pops it when done. Any exception ends the whole walk and is only
 * logged as a warning.
 */
package appscan

import android.text.TextUtils
import app.Utils
import app.scan.AppScanInfo
import app.scan3.ScanAgent
import java.io.File
import java.util.Locale
import java.util.Stack

class DirectoryScanner(folder: String, apkOnly: Boolean) : ScanTask() {
    private val root: File = File(folder)
    /**
     * Limits the stack size, which is the path length from the root. With the root at size 1, a
     * directory 99 levels below it sits at size 100 and is not listed.
     */
    private val maxDepth = 100
    private val apkOnly: Boolean = apkOnly

    fun traverse(agent: ScanAgent, stack: Stack<File>) {
        val file = stack.peek()
        val name = file.name
        // 名前に @ を含むものは除外
        if (!name.contains("@")) {
            if (file.isFile) {
                val filePath = file.absolutePath
                // ".thumbdata"のファイルは除外
                if (!TextUtils.isEmpty(filePath) && !filePath.endsWith(".thumbdata")) {
                    val info = AppScanInfo()
                    info.scanType = "ManualScan"
                    val fileSize = file.length()
                    // Every file that passes the name and path filters is submitted; apkOnly only
                    // decides whether apkFile, threshold and source are filled in. The test is a
                    // substring check on the lowercased name, so "Base.APK" and "x.apk.old" both
                    // match.
                    if (apkOnly) {
                        // apkファイルのみスキャン
                        val lname = file.name.lowercase(Locale.ENGLISH)
                        if (lname.contains(".apk")) {
                            info.apkFile = file
                            info.threshold = 2
                            info.source = "Storage"
                        }
                    } else {
                        info.apkFile = file
                        info.threshold = 2
                        info.source = "Storage"
                    }
                    ScanTask.submitScan(info, agent)
                }
            } else {
                // Unreadable directories and null listFiles results are skipped silently. Each
                // child is pushed before the recursive call, which keeps the push and pop pairing
                // intact.
                if (stack.size < maxDepth && file.canRead()) {
                    if (file.isDirectory) {
                        val subs = file.listFiles()
                        if (null != subs) {
                            for (sub in subs) {
                                stack.push(sub)
                                traverse(agent, stack)
                            }
                        }
                    }
                }
            }
        }
        stack.pop()
    }

    override fun run(agent: ScanAgent) {
        val stack = Stack<File>()
        stack.push(root)
        try {
            traverse(agent, stack)
        } catch (e: Exception) {
            Utils.logWarning("Failed to traversalDir:$e")
        }
    }
}
