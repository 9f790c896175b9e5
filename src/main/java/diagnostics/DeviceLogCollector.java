/*
 * Gathers a diagnostic bundle into folders supplied by BillingLogger and packs it into a
 * password-protected zip. collectAll sets the order. It kills logcat processes owned by this app's
 * user, records the collect folder and writes app_file.txt with storage usage. It then writes
 * device_info.txt and starts logcat writing sys_log.txt, and can optionally start an upload
 * thread. compressLogs runs separately: it moves earlier zips into the collect folder, deletes
 * .bak files and zips the folder's contents. The static results map carries storage text through
 * the recursive size walk.
 */
package diagnostics;

import app.AppContextHolder;
import app.HashUtil;
import app.StreamPumpThread;
import app.Utils;
import app.broadcast.AppVersion;
import app.license.LicenseUtils;
import app.security.SecurityUtils;
import app.util.AppUtils;
import app.util.BillingLogger;
import app.util.ExtensionFilter;

import sss.ResultUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.l0_2;

import com.bumptech.glide.c_2;
import com.pelsavio.tmmssuite.encrypt.TmEncrypt;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.VidHelper;

import permission.tutorial.ContextHolder;
import permission.tutorial.UploadTask;

import net.lingala.zip4j.ZipFile;
import v2.LogFormat;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class DeviceLogCollector extends ContextHolder
{
    /**
     * Static, so every instance shares it. The shown code uses only the key "StorageAnalyse",
     * which collectStorageUsage clears before each walk.
     */
    public static final HashMap results = new HashMap<>();

    /**
     * Passed to the logging calls so every message from this class carries the same tag.
     */
    public final String tag = ResultUtils.tagFor(DeviceLogCollector.class);

    /**
     * Set by runLogcat. killLogcatProcesses destroys it first. When live capture is on, the
     * process keeps running after runLogcat returns, and this field is the only handle to it.
     */
    public Process logcatProcess;

    /**
     * False by default. When true, collectAll starts an UploadTask thread once logcat has been
     * started.
     */
    public boolean uploadAfterCollect = false;

    /**
     * Filled by collectAll from BillingLogger.getCollectFolder before runLogcat. getLogFilePath
     * builds its path from it.
     */
    public String collectFolder;

    /**
     * Replaces the StorageAnalyse entry with what l0_2.o returns for a fresh StringBuilder, the
     * previous entry, s and a newline. On the first call after a reset, the previous entry is
     * null.
     */
    public static void appendStorageResult(String s)
    {
        results.put("StorageAnalyse", l0_2.o(new StringBuilder(), (String) results.get("StorageAnalyse"), s, "\n"));
    }

    /**
     * Adds the length() of each direct child, directories included, and recurses into
     * subdirectories. It logs one line per child and then the folder total. Example: a folder
     * holding file a (100 bytes) and directory b, whose own length() is 4096 and which holds c (50
     * bytes), returns 100 + 4096 + 50 = 4246. Nested calls always use the prefix "\t", whatever
     * their depth.
     */
    public static long computeFolderSize(File file, String s)
    {
        long result;
        long result1 = 0L;
        try
        {
            // A null listing means the path is not a directory or cannot be read. It contributes 0
            // and logs nothing.
            if (file.listFiles() == null)
            {
                return 0L;
            }
            File[] fileList = file.listFiles();
            int i = fileList.length;

            for (int index = 0; index < i; ++index)
            {
                File f = fileList[index];
                result1 += f.length();
                appendStorageResult(s + file.getAbsolutePath() + "/" + f.getName() + " uses " + f.length() + " bytes");
                if (f.isDirectory())
                {
                    result1 += computeFolderSize(f, "\t");
                }
            }
            appendStorageResult(s + file.getAbsolutePath() + " uses " + result1 + " bytes");
            result = result1;
            return result;
        }
        catch (Exception e)
        {
            // On any exception, only the error line is appended, not the folder total. The sum
            // gathered so far is returned.
            appendStorageResult("browseFiles error : " + e.getMessage());
            result = result1;
        }
        return result;
    }

    /**
     * Walks the parent of the files directory, i.e. the app's whole data folder, and appends the
     * overall total. The accumulated text is written to app_file.txt in BillingLogger's log
     * folder. Without an app context nothing is collected.
     */
    public final void collectStorageUsage()
    {
        FileOutputStream out = null;
        String secureId = this.tag;
        Utils.logSevereTagged(secureId, "start collect app files");
        Context context = AppContextHolder.appContext;
        if (context == null)
        {
            Utils.logNoticeTagged(secureId, "App context is null, skip");
            return;
        }
        // Clearing first keeps a previous run's lines out of this report, because
        // appendStorageResult always builds on the existing entry.
        results.remove("StorageAnalyse");
        long len = computeFolderSize(context.getFilesDir().getParentFile(), "");
        appendStorageResult("App uses " + len + " total bytes");
        String str = (String) results.get("StorageAnalyse");
        if (TextUtils.isEmpty(str))
        {
            Utils.logNoticeTagged(secureId, "StorageAnalyse result is empty, skip");
            return;
        }
        String logDir;
        try
        {
            File file;
            // A BillingLogger is built with this.context before the static getLogFolder call. The
            // instance itself is not kept.
            new BillingLogger(this.context);
            logDir = BillingLogger.getLogFolder();
            file = new File(logDir, "app_file.txt");
            // An existing app_file.txt is removed so the new report replaces it rather than
            // sitting beside an old one.
            if (file.exists() && file.isFile())
            {
                file.delete();
            }
            out = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            out.write(str.getBytes());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Utils.logSevereTagged(secureId, "IOException when write file");
            e.printStackTrace();
        }
        finally
        {
            // The stream is closed whether or not the write failed. Close errors are only printed.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes device_info.txt as "Key = value" lines, each ending in CRLF. The lines come in this
     * order: manufacturer, model, OS release, SDK level, package, version, PID, VID, UID, user,
     * then the track uid. Every value is computed before the first add. So with a null context, or
     * if any lookup throws, the list stays empty and empty text is written.
     */
    public final void collectDeviceInfo()
    {
        String logDir = this.tag;
        Utils.logSevereTagged(logDir, "start collect device info");
        ArrayList<String> deviceList = new ArrayList<>();
        String track;

        if (this.context != null)
        {
            try
            {
                synchronized (deviceList)
                {
                    String manufacturer;
                    String deviceModel;
                    String deviceVersion;
                    String packageName;
                    String packageVersion;
                    String androidSdk;
                    String pid;
                    String vid;
                    String uid;
                    String user;
                    if (deviceList.size() > 0)
                    {
                        deviceList.clear();
                    }
                    manufacturer = "MANUFACTURER = " + Build.MANUFACTURER + "\r\n";
                    deviceModel = "Device Model = " + Build.MODEL + "\r\n";
                    deviceVersion = "OS version = " + Build.VERSION.RELEASE + "\r\n";
                    androidSdk = "Android SDK = " + Build.VERSION.SDK_INT + "\r\n";
                    packageName = "Package Name = " + this.context.getPackageName() + "\r\n";
                    packageVersion = "Package Version = " + AppVersion.versionName() + "\r\n";
                    pid = "PID = " + NetworkJobManager.getInstance(this.context).pid() + "\r\n";
                    vid = "VID = " + VidHelper.getVid() + "\r\n";
                    uid = "UID = " + SecurityUtils.getUid(this.context) + "\r\n";
                    user = "User = " + SecurityUtils.getUser(this.context) + "\r\n";
                    // The track line is the HashUtil.compute result for the license data read from
                    // the context, with "trackuserid" as the second argument.
                    track = "Track Uid = " + HashUtil.compute(LicenseUtils.read(this.context), "trackuserid") + "\r\n";
                    deviceList.add(manufacturer);
                    deviceList.add(deviceModel);
                    deviceList.add(deviceVersion);
                    deviceList.add(androidSdk);
                    deviceList.add(packageName);
                    deviceList.add(packageVersion);
                    deviceList.add(pid);
                    deviceList.add(vid);
                    deviceList.add(uid);
                    deviceList.add(user);
                    if (track != null)
                    {
                        deviceList.add(track);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        StringBuffer sb = new StringBuffer();

        // Joins the lines in insertion order. Each already ends in CRLF, so no separator is added.
        for (int i = 0; i < deviceList.size(); ++i)
        {
            sb.append((String) deviceList.get(i));
        }


        FileOutputStream out = null;
        try
        {
            File file;
            new BillingLogger(this.context);
            // The track variable is reused here to hold the log folder path.
            track = BillingLogger.getLogFolder();
            file = new File(track, "device_info.txt");
            if (file.exists() && file.isFile())
            {
                file.delete();
            }
            out = new FileOutputStream(file);
            out.write(sb.toString().getBytes());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Utils.logSevereTagged(logDir, "IOException when write file");
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts logcat to write sys_log.txt in BillingLogger's log folder. The command uses -v time
     * format and the filter *:D with ResourceType:e, so every tag is logged from debug level up
     * except ResourceType, which logs errors only. -r 2048 and -n 3 make logcat rotate the file at
     * 2048 KB and keep 3 rotated files.
     */
    public final void runLogcat()
    {
        String tag = this.tag;
        Utils.logSevereTagged(tag, "start execute logcat process");
        ArrayList<String> command = new ArrayList();
        command.add("logcat");
        command.add("-f");
        this.getLogFilePath();
        new BillingLogger(this.context);
        String logFolder = BillingLogger.getLogFolder();
        File logFile = new File(logFolder, "sys_log.txt");
        String logPath = logFile.getAbsolutePath();
        Utils.logSevereTagged(tag, "Log path2 is:" + logPath);
        command.add(logPath);
        // Without live capture, -d makes logcat dump the current buffer and exit, so the wait
        // below can finish. With live capture it keeps streaming until it is destroyed.
        if (!BillingLogger.liveCapture)
        {
            command.add("-d");
        }

        command.add("-v");
        command.add("time");
        command.add("*:D");
        command.add("ResourceType:e");
        command.add("-r");
        command.add("2048");
        command.add("-n");
        command.add("3");

        try
        {
            this.logcatProcess = Runtime.getRuntime().exec((String[]) command.toArray(new String[command.size()]));
        }
        catch (Exception e)
        {
            Utils.logExceptionTagged(tag, "CollectorThread == >" + e.getMessage(), e);
        }

        // In dump mode the calling thread blocks until logcat exits. The process is then destroyed
        // either way, so no process is left behind.
        if (!BillingLogger.liveCapture)
        {
            try
            {
                try
                {
                    this.logcatProcess.waitFor();
                    Utils.logSevereTagged(tag, "logcat process finished");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


            finally
            {
                try
                {
                    this.logcatProcess.destroy();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns the absolute path of sys_log.txt inside collectFolder and logs it. If collectFolder
     * is null, java.io.File treats the name as relative to the working directory.
     */
    public final String getLogFilePath()
    {
        String folder = this.collectFolder;
        String fileName = "sys_log.txt";
        File file = new File(folder, fileName);
        String path = file.getAbsolutePath();
        String message = LogFormat.concat("Log path is:", path);
        Utils.logSevereTagged(this.tag, message);
        return path;
    }

    /**
     * Destroys this collector's own logcat process, lists all processes with ps, and kills every
     * process named logcat (case-insensitive) whose user matches the user running this app's
     * package.
     */
    public final void killLogcatProcesses()
    {
        if (this.logcatProcess != null)
        {
            this.logcatProcess.destroy();
        }

        String tag = this.tag;
        ArrayList<String> lines = new ArrayList();
        Object none = null;
        ArrayList<ProcessInfo> processes = null;

        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec("ps");
            // Both output streams are drained on their own threads so that ps cannot stall on a
            // full pipe. Only the output pump is given the lines list that is parsed below.
            StreamPumpThread errorPump = new StreamPumpThread(process.getErrorStream(), 1);
            StreamPumpThread outputPump = new StreamPumpThread(process.getInputStream(), lines, 1);
            errorPump.start();
            outputPump.start();
            // A non-zero exit code is only logged. Parsing continues with whatever lines were
            // read.
            if (process.waitFor() != 0)
            {
                Utils.logNoticeTagged(tag, "getAllProcess proc.waitFor() != 0");
            }
            // Joining the output pump before parsing makes sure all of its lines are in the list.
            outputPump.join();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (process != null)
            {
                try
                {
                    process.destroy();
                }
                catch (Exception e)
                {
                    Utils.logExceptionTagged(tag, "getAllProcess failed", e);
                }
            }
        }

        processes = new ArrayList();
        // The first line of ps output is the header
        for (int i = 1; i < lines.size(); ++i)
        {
            String line = (String) lines.get(i);
            // Splitting on single spaces and dropping empty tokens collapses runs of spaces, so
            // aligned columns become one token each.
            String[] parts = line.split(" ");
            ArrayList<String> tokens = new ArrayList();
            String[] array;
            int count = (array = parts).length;

            for (int j = 0; j < count; ++j)
            {
                String token = array[j];
                if (!"".equals(token))
                {
                    tokens.add(token);
                }
            }

            // Only rows with exactly nine tokens are kept, taking user, pid, ppid and the last
            // token as the name. A name containing a space gives ten tokens, and that row is
            // skipped.
            if (tokens.size() == 9)
            {
                ProcessInfo entry;
                entry = new ProcessInfo();
                entry.user = (String) tokens.get(0);
                entry.pid = (String) tokens.get(1);
                entry.ppid = (String) tokens.get(2);
                entry.name = (String) tokens.get(8);
                processes.add(entry);
            }
        }

        // The owner is the user of the first process whose name equals the package name. If none
        // matches, the owner stays null, equals(null) is false for every entry, and nothing is
        // killed.
        String packageName = this.context.getPackageName();
        ProcessInfo info;
        Iterator iterator = processes.iterator();
        Object owner = none;

        while (true)
        {
            while (iterator.hasNext())
            {
                info = (ProcessInfo) iterator.next();
                if (info.name.equals(packageName))
                {
                    owner = info.user;
                    break;
                }
            }

            Iterator iterator2 = processes.iterator();

            while (iterator2.hasNext())
            {
                info = (ProcessInfo) iterator2.next();
                if (info.name.toLowerCase(Locale.US).equals("logcat") && info.user.equals(owner))
                {
                    // The pid string is parsed as an int and passed to
                    // android.os.Process.killProcess.
                    android.os.Process.killProcess(Integer.parseInt(info.pid));
                }
            }

            return;
        }
    }

    public final void compressLogs(int logType)
    {
        String tag = this.tag;
        AppUtils.logDebug(tag, "save2Local");
        BillingLogger logger = new BillingLogger(this.context);
        logger.configure(9);
        String loggerTag = BillingLogger.TAG;
        String text;
        text = "compress(), log type:" + logType;
        Utils.logSevereTagged(loggerTag, text);
        BillingLogger.prepare();
        String suffix;
        // Maps log types to name parts: 100 gives "_general_", 102 gives "_crash_", and any other
        // value, e.g. 101, gives "_simlock_".
        if (logType == 100)
        {
            suffix = "_general_";
        }
        else if (logType == 102)
        {
            suffix = "_crash_";
        }
        else
        {
            suffix = "_simlock_";
        }

        String outputFolderPath = BillingLogger.getOutputFolder();
        File outputFolder = new File(outputFolderPath);
        ExtensionFilter zipFilter = new ExtensionFilter(".zip");
        File[] oldZips;
        // Earlier zips are moved from the output folder into the collect folder. The new archive
        // then packs them along with the fresh logs. The result of renameTo is ignored.
        oldZips = outputFolder.listFiles(zipFilter);
        int notZipped = 0;
        int n;
        if (oldZips != null)
        {
            for (n = 0; n < oldZips.length; ++n)
            {
                Utils.logSevereTagged(loggerTag, "found old cache file: " + oldZips[n].getAbsolutePath());
                File oldZip = oldZips[n];
                String collectFolder = logger.getCollectFolder();
                String name = oldZips[n].getName();
                oldZip.renameTo(new File(collectFolder, name));
            }
        }

        ExtensionFilter bakFilter = new ExtensionFilter(".bak");
        File[] oldBaks;
        // Leftover .bak files in the output folder are deleted.
        oldBaks = outputFolder.listFiles(bakFilter);
        if (oldBaks != null)
        {
            for (int j = 0; j < oldBaks.length; ++j)
            {
                Utils.logSevereTagged(loggerTag, "delete unused file:" + oldBaks[j].getAbsolutePath());
                oldBaks[j].delete();
            }
        }

        String dataDir = BillingLogger.getDataDir();
        String zipDir = dataDir + "/files/zip";
        String prefix = logger.namePrefix;
        // The zip goes to files/zip under the data directory, named prefix + suffix + timestamp +
        // ".zip".
        String zipName = prefix + suffix + BillingLogger.timestamp() + ".zip";
        String zipPath = zipDir + "/" + zipName;
        File zipFile = new File(zipPath);
        String password = TmEncrypt.decryptStr("!CRYPT!20A875D2FD78FF24FE7C500F2A4F225089153393E6" +
              "3");
        String sourceFolder = logger.getCollectFolder();
        text = zipFile.getAbsolutePath();

        try
        {
            // The archive uses standard ZIP encryption with the decrypted password and normal
            // compression. It holds each direct entry of the collect folder. If that folder cannot
            // be listed, Arrays.asList receives null, throws, and the run counts as a failure.
            char[] passwordChars = password.toCharArray();
            File target = new File(text);
            ZipFile zip = new ZipFile(target, passwordChars);
            ZipParameters params = new ZipParameters();
            params.setCompressionLevel(net.lingala.zip4j.model.enums.CompressionLevel.NORMAL);
            params.setEncryptFiles(true);
            params.setEncryptionMethod(net.lingala.zip4j.model.enums.EncryptionMethod.ZIP_STANDARD);
            File source = new File(sourceFolder);
            File[] sourceFiles = source.listFiles();
            List fileList = Arrays.asList(sourceFiles);
            List files = fileList;
            zip.addFiles(new ArrayList(files), params);
            Utils.logDiagnosticTagged(loggerTag, "Succeeded to zip " + sourceFolder);
            // n is reused here as a flag: 1 after a successful zip, 0 (notZipped) after a failure.
            n = 1;
        }
        catch (Exception e)
        {
            Utils.logWarningTagged(loggerTag, "Failed to zip " + sourceFolder);
            e.printStackTrace();
            n = notZipped;
        }

        // The collect folder is passed to c_2.s only when zipping succeeded. After a failure it is
        // not passed.
        if (n == 1)
        {
            Utils.logSevereTagged(loggerTag, "Succeeded to zip, delete " + logger.getCollectFolder());
            String folder = logger.getCollectFolder();
            c_2.s(folder);
        }

        String zipFileName = zipFile.getName();
        AppUtils.logDebug(tag, "zip.getName():" + zipFileName);
    }


    /**
     * The order matters. Old logcat processes are killed before a new one starts, and
     * collectFolder is set before runLogcat reads it through getLogFilePath. Any exception skips
     * the remaining steps, including the upload, and is only printed.
     */
    public final void collectAll()
    {
        try
        {
            this.killLogcatProcesses();
            Context context = this.context;
            BillingLogger logger = new BillingLogger(context);
            this.collectFolder = logger.getCollectFolder();
            this.collectStorageUsage();
            this.collectDeviceInfo();
            this.runLogcat();
            if (this.uploadAfterCollect)
            {
                // The upload runs on a separate thread with this collector and the argument 12, so
                // collectAll returns without waiting for it.
                new Thread(new UploadTask(this, 12)).start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
