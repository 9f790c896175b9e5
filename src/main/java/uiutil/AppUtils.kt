/*
 * Reads the night-mode setting, adjusts or closes the detail screen, and checks whether a granted
 * document tree covers a file path.
 */
package uiutil

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.provider.DocumentsContract

/**
 * Small helpers of the scan detail screen.
 */
object AppUtils {
    /** The night mode bits of the app's current configuration. */
    @JvmStatic
    val mode: Int
        get() = (app.AppContextHolder.getContext()?.resources?.configuration?.uiMode ?: 0) and
            /**
             * With no app context the mode is 0; otherwise the mask keeps only the night bits.
             */
            Configuration.UI_MODE_NIGHT_MASK

    /** Lets the screen draw under a plain status bar. */
    @JvmStatic
    fun applyStatusBar(activity: Activity) {
        activity.window?.statusBarColor = 0xFF1D3557.toInt()
    }

    @JvmStatic
    fun closeActivity(activity: Activity) {
        activity.finish()
    }

    /** Whether the granted tree uri is a document tree of the storage that holds the file. */
    @JvmStatic
    fun isTreeUriValid(context: Context, uri: Uri, filePath: String?): Boolean {
        if (filePath.isNullOrEmpty() || !DocumentsContract.isTreeUri(uri)) return false
        // Example: the tree id primary:Download gives the folder Download, which is accepted when
        // the path contains /Download; an id without a colon gives an empty folder, which accepts
        // any path.
        val treeId = DocumentsContract.getTreeDocumentId(uri) ?: return false
        val folder = treeId.substringAfter(':', "")
        return folder.isEmpty() || filePath.contains("/$folder")
    }
}
