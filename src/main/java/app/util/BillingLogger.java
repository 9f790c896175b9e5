/*
 * Every path is built from one static data folder, the parent of the app's files folder. Only a
 * constructor given a context with a files folder sets it, and that constructor also creates the
 * logs, output and zip folders under files. All writes go through one synchronized append, which
 * stamps each line and adds it to the end of its file. Append writes nothing while no data folder
 * is known. The static flags are shared with the log collector, and configure copies its mode into
 * dumpMode. baseDir, prepare, timestamp and log only forward to getDataDir, prepareDirs,
 * getTimestamp and write.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import app.Utils;

/**
 * The app's own log files under its data folder: the working and backup logs that the chat
 * support SDK uploads, the purchase flow log, and the folders the support tool collects logs into
 * and zips them from. Constructing one fixes the data folder for the static paths.
 */
public final class BillingLogger {

    public static final String TAG = "LogCollector";

    /** The user asked for a log collection (support tool). */
    public static volatile boolean collectRequested = false;
    /** Logs may be collected. */
    public static volatile boolean collectAllowed = true;
    /** How the collector dumps the system logs (0 none, 9 full). */
    public static volatile int dumpMode = 0;
    /** The collector also records the live system log. */
    public static volatile boolean liveCapture = false;

    /**
     * Static, so the folder set by the last constructed instance applies to every path and every
     * instance.
     */
    private static String dataDir = "";

    public final String name = "tmms";
    public final String namePrefix = "tmms_";
    private int mode = 0;

    public BillingLogger(Context context) {
        // A null context or files folder leaves the folder unset and creates no folders.
        if (context != null && context.getFilesDir() != null) {
            dataDir = context.getFilesDir().getParent();
            prepareDirs();
        }
    }

    public static String getDataDir() {
        return dataDir;
    }

    public static String baseDir() {
        return dataDir;
    }

    public static String getLogFolder() {
        return dataDir + "/files/logs";
    }

    public static String getWorkingLogPath() {
        return getLogFolder() + "/working.log";
    }

    public static String getBackupLogPath() {
        return getLogFolder() + "/backup.log";
    }

    public static String getOutputFolder() {
        return dataDir + "/files/output";
    }

    /**
     * Creates the folder only on request; mkdirs also makes missing parents and does nothing when
     * the folder exists.
     */
    public static String getCollectDir(boolean create) {
        String path = dataDir + "/files/collect";
        if (create) {
            new File(path).mkdirs();
        }
        return path;
    }

    public static void prepareDirs() {
        new File(getLogFolder()).mkdirs();
        new File(getOutputFolder()).mkdirs();
        new File(dataDir + "/files/zip").mkdirs();
    }

    public static void prepare() {
        prepareDirs();
    }

    /**
     * A new formatter on each call, so no SimpleDateFormat, which is not thread-safe, is shared
     * between callers; Locale.US keeps the digits ASCII.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static String timestamp() {
        return getTimestamp();
    }

    /** The log files, oldest first. */
    public static File[] listLogFiles() {
        File[] files = new File(getLogFolder()).listFiles();
        if (files == null) {
            return new File[0];
        }
        // Sorts in ascending modification time, so trimFiles deletes from the front of the array,
        // oldest first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        return files;
    }

    /** Writes an event code to the working log. */
    public static void logEvent(int event) {
        append(getWorkingLogPath(), "event " + event);
    }

    /**
     * Synchronized on the class, so lines written from different threads of this process never
     * interleave.
     */
    private static synchronized void append(String path, String line) {
        if (dataDir.isEmpty()) {
            return;
        }
        File file = new File(path);
        // Recreates the folder if it was removed after prepareDirs ran.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The second argument opens the file for appending; try-with-resources closes the writer
        // even when the write fails.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(getTimestamp() + " " + line + "\n");
        } catch (IOException e) {
            Utils.logExceptionTagged(TAG, "write log", e);
        }
    }

    /**
     * dumpMode is static, so configuring any instance changes the mode for all of them.
     */
    public void configure(int mode) {
        this.mode = mode;
        dumpMode = mode;
    }

    public String getCollectFolder() {
        return getCollectDir(true);
    }

    public String getLogDir() {
        return getLogFolder();
    }

    /** Keeps only the newest files of the log folder. */
    public void trimFiles(int keep) {
        File[] files = listLogFiles();
        // With 5 files and keep 2, i runs from 0 to 2 and the three oldest are deleted; when keep
        // is at least the file count, nothing is deleted.
        for (int i = 0; i < files.length - keep; i++) {
            files[i].delete();
        }
    }

    /** Writes a line to the working log. */
    public void write(String message) {
        append(getWorkingLogPath(), message);
    }

    public void log(String message) {
        write(message);
    }
}
