/*
 * openBundledZip returns null instead of throwing, so callers must check its result. The caller
 * owns the returned ZipFile and must close it. closeStream never throws IOException.
 */
package app.helper

import app.AppContextHolder
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipFile

/**
 * Access to the app's own package file, where the bundled patterns are.
 */
object BroadcastHelper {
    /** The app's package file as a ZIP, or null when it cannot be opened. */
    @JvmStatic
    fun openBundledZip(): ZipFile? {
        val context = AppContextHolder.getContext() ?: return null
        return try {
            // applicationInfo.sourceDir is the path of the installed base APK.
            ZipFile(context.applicationInfo.sourceDir)
        } catch (e: IOException) {
            null
        } catch (e: NullPointerException) {
            null
        }
    }

    @JvmStatic
    fun copy(input: InputStream, output: OutputStream) {
        // Reads until the end of input; neither stream is closed here.
        input.copyTo(output)
    }

    @JvmStatic
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            // A failing close is only logged, so this can be called from finally blocks.
            e.printStackTrace()
        }
    }
}
