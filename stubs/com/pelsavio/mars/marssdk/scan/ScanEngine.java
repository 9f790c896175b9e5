package com.pelsavio.mars.marssdk.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.pelsavio.mars.marssdk.update.UpdateResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The local scan engine. It scans one app or file at a time against its virus pattern (signatures
 * by SHA-1, MD5 or package name) and its own rule for the EICAR anti-virus test file, and updates
 * the pattern from the pattern server whose address is a setting.
 *
 * <p>The pattern is a JSON file in the pattern folder:
 * {"version": "2.105.00", "signatures": [{"sha1": "...", "md5": "...", "package": "...",
 * "name": "AndroidOS_Xxx.A", "major": "Trojan", "minor": "RANSOM"}]}.
 * With no pattern file the engine runs on its initial pattern, version 1.100.00, which holds no
 * signature.
 */
public final class ScanEngine {
    public static final String ENGINE_VERSION = "1.000.0001";
    public static final String INITIAL_PATTERN_VERSION = "1.100.00";
    public static final String PATTERN_FILE = "mars_pattern.json";

    /** The EICAR anti-virus test string; every engine reports a file that holds it. */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    static final String EICAR_NAME = "Eicar_test_file";

    /** Files larger than this are hashed but not searched for the test string. */
    static final long CONTENT_SCAN_LIMIT = 1024 * 1024;

    private final Context context;
    private final File patternDir;
    private volatile String serverUrl;
    private final String serverPath;
    private final String patternId;
    private volatile Pattern pattern;
    private volatile boolean stopped;

    public ScanEngine(Context context, File patternDir, String serverUrl, String serverPath, String patternId) {
        this.context = context;
        this.patternDir = patternDir;
        this.serverUrl = serverUrl;
        this.serverPath = serverPath;
        this.patternId = patternId;
    }

    /** Loads the pattern file, or the initial pattern when there is none. */
    public synchronized boolean loadPattern() {
        File file = new File(patternDir, PATTERN_FILE);
        if (!file.exists()) {
            pattern = Pattern.initial();
            return true;
        }
        try {
            pattern = Pattern.parse(new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            pattern = Pattern.initial();
            return false;
        }
    }

    public boolean isPatternLoaded() {
        return pattern != null;
    }

    public String getPatternVersion() {
        Pattern current = pattern;
        return current == null ? null : current.version;
    }

    public String getEngineVersion() {
        return ENGINE_VERSION;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Scans one app or file and waits for the result. Bit 0 of scanType asks for the local scan;
     * without it the result only carries the task key. Returns null when the engine is stopped.
     */
    public ScanResult scanFileBlocked(ScanTaskInfo task, int priority, int scanType) {
        if (stopped || task == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        Pattern current = pattern == null ? Pattern.initial() : pattern;
        Map<String, String> values = new HashMap<>();
        String key = task.taskKey;
        boolean local = (scanType & 1) != 0;
        boolean failed = false;
        if (task.filePath != null) {
            File file = new File(task.filePath);
            try {
                String[] hashes = hashes(file);
                if (key == null || key.isEmpty()) {
                    key = "sha1=" + hashes[0] + ";pk=" + certHash(task) + ":" + hashes[1];
                }
                if (local) {
                    Signature found = current.find(hashes[0], hashes[1], task.packageName);
                    if (found == null && hasTestString(file)) {
                        found = new Signature(EICAR_NAME, "Virus", "TEST");
                    }
                    if (found != null) {
                        values.put("localvirusname", found.name);
                        values.put("localmajortype", found.major);
                        values.put("localminortype", found.minor);
                    }
                }
            } catch (IOException e) {
                failed = true;
            }
        }
        int versionCode = 0;
        if (task.isApp && task.packageName != null) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(task.packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                versionCode = 0;
            }
        }
        return new ScanResult(task.packageName, versionCode, key, System.currentTimeMillis() - start,
                local && !failed, false, 0, failed, values);
    }

    /**
     * Asks the pattern server for a newer pattern and loads it. The server answers
     * GET {serverUrl}{path}?id={patternId}&version={current version} with the pattern JSON.
     */
    public UpdateResult updatePattern() {
        if (stopped) {
            return new UpdateResult(10, null, getPatternVersion());
        }
        String base = serverUrl;
        if (base == null || base.isEmpty()) {
            return new UpdateResult(5, "no pattern server set", getPatternVersion());
        }
        String current = getPatternVersion();
        HttpURLConnection connection = null;
        try {
            String address = base + (serverPath == null ? "" : serverPath)
                    + "?id=" + URLEncoder.encode(patternId == null ? "" : patternId, "UTF-8")
                    + "&version=" + URLEncoder.encode(current == null ? "" : current, "UTF-8");
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_NO_CONTENT) {
                return new UpdateResult(9, null, current);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                return new UpdateResult(5, "HTTP " + status, current);
            }
            String body = new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
            Pattern received;
            try {
                received = Pattern.parse(body);
            } catch (JSONException e) {
                return new UpdateResult(8, e.getMessage(), current);
            }
            if (received.version == null || received.version.isEmpty()) {
                return new UpdateResult(9, null, current);
            }
            if (current != null && compareVersions(received.version, current) <= 0) {
                return new UpdateResult(4, null, current);
            }
            if (!patternDir.exists() && !patternDir.mkdirs()) {
                return new UpdateResult(6, null, current);
            }
            File temp = new File(patternDir, PATTERN_FILE + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(new File(patternDir, PATTERN_FILE))) {
                return new UpdateResult(6, null, current);
            }
            if (!loadPattern()) {
                return new UpdateResult(7, null, getPatternVersion());
            }
            return new UpdateResult(1, null, getPatternVersion());
        } catch (IOException e) {
            return new UpdateResult(5, e.toString(), current);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Compares dotted versions by their numbers: "2.105.00" is newer than "1.100.00". */
    public static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? parse(left[i]) : 0;
            long r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String certHash(ScanTaskInfo task) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        if (task.packageName != null) {
            try {
                info = pm.getPackageInfo(task.packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }
        }
        if (info == null && task.filePath != null) {
            info = pm.getPackageArchiveInfo(task.filePath, PackageManager.GET_SIGNATURES);
        }
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray()));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** SHA-1 and MD5 of the file, in lower-case hex. */
    static String[] hashes(File file) throws IOException {
        MessageDigest sha1;
        MessageDigest md5;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                sha1.update(buffer, 0, read);
                md5.update(buffer, 0, read);
            }
        }
        return new String[]{hex(sha1.digest()), hex(md5.digest())};
    }

    /** The file, or one small entry of it when it is an APK or other ZIP, holds the EICAR string. */
    static boolean hasTestString(File file) {
        if (file.length() <= CONTENT_SCAN_LIMIT) {
            try (InputStream in = new FileInputStream(file)) {
                if (new String(readAll(in), StandardCharsets.ISO_8859_1).contains(EICAR)) {
                    return true;
                }
            } catch (IOException e) {
                return false;
            }
        }
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && entry.getSize() >= 0 && entry.getSize() <= CONTENT_SCAN_LIMIT) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        if (new String(readAll(in), StandardCharsets.ISO_8859_1).contains(EICAR)) {
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.toString();
    }

    /** One scan task: the file, its package when it is an app, and the engine's key of the last scan. */
    public static final class ScanTaskInfo {
        public final String filePath;
        public final String packageName;
        public final boolean isApp;
        public final String taskKey;
        public final boolean settingsLoaded;
        public final String signature;
        private final Map<String, String> properties = new HashMap<>();

        public ScanTaskInfo(String filePath, String packageName, boolean isApp, String taskKey,
                            boolean settingsLoaded, String signature) {
            this.filePath = filePath;
            this.packageName = packageName;
            this.isApp = isApp;
            this.taskKey = taskKey;
            this.settingsLoaded = settingsLoaded;
            this.signature = signature;
        }

        public void setProperty(String name, String value) {
            properties.put(name, value);
        }

        public String getProperty(String name) {
            return properties.get(name);
        }
    }

    static final class Signature {
        final String name;
        final String major;
        final String minor;

        Signature(String name, String major, String minor) {
            this.name = name;
            this.major = major;
            this.minor = minor;
        }
    }

    static final class Pattern {
        final String version;
        final Map<String, Signature> byHash = new HashMap<>();
        final Map<String, Signature> byPackage = new HashMap<>();

        Pattern(String version) {
            this.version = version;
        }

        static Pattern initial() {
            return new Pattern(INITIAL_PATTERN_VERSION);
        }

        static Pattern parse(String json) throws JSONException {
            JSONObject root = new JSONObject(json);
            Pattern pattern = new Pattern(root.optString("version", null));
            JSONArray signatures = root.optJSONArray("signatures");
            if (signatures != null) {
                for (int i = 0; i < signatures.length(); i++) {
                    JSONObject item = signatures.getJSONObject(i);
                    Signature signature = new Signature(item.getString("name"), item.optString("major", "Trojan"),
                            item.optString("minor", ""));
                    String sha1 = item.optString("sha1", "");
                    String md5 = item.optString("md5", "");
                    String pkg = item.optString("package", "");
                    if (!sha1.isEmpty()) {
                        pattern.byHash.put(sha1.toLowerCase(Locale.ROOT), signature);
                    }
                    if (!md5.isEmpty()) {
                        pattern.byHash.put(md5.toLowerCase(Locale.ROOT), signature);
                    }
                    if (!pkg.isEmpty()) {
                        pattern.byPackage.put(pkg, signature);
                    }
                }
            }
            return pattern;
        }

        Signature find(String sha1, String md5, String packageName) {
            Signature found = byHash.get(sha1);
            if (found == null) {
                found = byHash.get(md5);
            }
            if (found == null && packageName != null) {
                found = byPackage.get(packageName);
            }
            return found;
        }
    }
}
