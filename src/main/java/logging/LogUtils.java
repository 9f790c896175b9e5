/*
 * Static helpers for gathering files to collect: a recursive file lister and a path trimmer.
 */
package logging;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Helpers of the support tool's log collection.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Every file and folder under dir, folders before their contents. */
    public static ArrayList<File> listFiles(File dir) {
        // Walks depth first; each folder is added before its contents, and siblings come in the
        // order File.listFiles gives, which is not sorted.
        ArrayList<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        // listFiles returns null for a non-folder or a read error, which yields an empty list
        // here.
        if (children != null) {
            for (File child : children) {
                files.add(child);
                if (child.isDirectory()) {
                    files.addAll(listFiles(child));
                }
            }
        }
        return files;
    }

    /** The path of file below base, without the leading separator. */
    public static String relativePath(File file, String base) {
        String path = file.getAbsolutePath();
        String root = new File(base).getAbsolutePath();
        // The base is removed by text prefix, e.g. base "/data/logs" and file "/data/logs/a/b.txt"
        // give "a/b.txt"; a file outside the base keeps its full path minus the leading
        // separators.
        if (path.startsWith(root)) {
            path = path.substring(root.length());
        }
        while (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        return path;
    }
}
