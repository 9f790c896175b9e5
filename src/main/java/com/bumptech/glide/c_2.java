/*
 * Static helpers with no shared state except the field p. C builds help links through AppConfig; S
 * opens them in an external browser and T in the app's web view. Q moves a SharedPreferences file
 * into MMKV once. n, p and s join paths, copy files and delete files. y, A and z format sizes,
 * times and durations as text.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelsavio.tmmssuite.CommonWebView;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.Utils;

/**
 * Shared helpers: help and legal page addresses, moving old SharedPreferences into MMKV, file
 * copy/delete/path joins, and the size, date and duration texts of the logs. Open so that
 * classes with their own state (DataCollectManager) can take the helpers in.
 */
public class c_2 {

    /** The pattern server client once it is made; null until then. */
    public static volatile Object p;

    /** The help page of the topic ("Full" pages; detail is the page id, e.g. "LGLPriv"). */
    public static String C(Context context, String topic, String detail) {
        return AppConfig.getUrl(context, topic, detail);
    }

    /** The licence agreement (EULA) page. */
    public static String B(Context context) {
        return C(context, "Full", "LGLEULA");
    }

    /** Opens the help page with the id in the browser. */
    public static void S(Context context, String pageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(C(context, "Full", pageId)));
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.logWarningTagged("Help", "no browser for " + pageId);
        }
    }

    /** Opens the help page with the id in the app's web view. */
    public static void T(Activity activity, String pageId) {
        if (activity == null) {
            return;
        }
        activity.startActivity(CommonWebView.newIntent(activity, C(activity, "Full", pageId)));
    }

    /** The scopes joined with single spaces; null for null. */
    public static String O(Iterable<?> scopes) {
        if (scopes == null) {
            return null;
        }
        // Elements are appended in iteration order with one space between and none at the ends: a,
        // b gives "a b", an empty iterable gives an empty string, and a null element gives the
        // text null.
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = scopes.iterator();
        while (it.hasNext()) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Moves what the old SharedPreferences file holds into the MMKV store, once: the file is
     * cleared after the move, so a later call finds it empty and does nothing.
     */
    public static void Q(Context context, String prefsName, MMKV store) {
        SharedPreferences old = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (old.getAll().isEmpty()) {
            return;
        }
        store.importFromSharedPreferences(old);
        // commit writes the clear synchronously, so the file is empty before Q returns.
        old.edit().clear().commit();
    }

    /** Joins the path parts with the file separator. */
    public static String n(String base, String... parts) {
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        for (String part : parts) {
            // A separator is added only when the text so far is non-empty and doesn't already end
            // in one; with / as separator, n("/data", "logs", "a.txt") gives /data/logs/a.txt,
            // n("/data/", "x") gives /data/x, and n(null, "a", "b") gives a/b.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != File.separatorChar) {
                sb.append(File.separatorChar);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** Copies the file into the folder (made when missing), under its own name. */
    public static void p(File source, File targetDir) {
        // A missing source or a folder passed as source is skipped silently; a target folder that
        // can't be made is logged and the copy skipped.
        if (source == null || !source.isFile()) {
            return;
        }
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            Utils.logWarningTagged("FileUtils", "can't make " + targetDir);
            return;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(new File(targetDir, source.getName()))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Utils.logWarningTagged("FileUtils", "copy failed: " + source + ": " + e);
        }
    }

    /** Deletes the file or folder with all it holds. */
    public static void s(String path) {
        if (path != null) {
            deleteTree(new File(path));
        }
    }

    private static void deleteTree(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children are deleted
        // first because a folder must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** A size in bytes as text: "512 B", "1.5 KB", "20.3 MB", "1.2 GB". */
    public static String y(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Divides until the value is below 1024 or the unit is TB: 1536 gives 1.5 KB, 1023 stays
        // 1023 B, and anything past 1024 TB stays in TB. Locale.US keeps the decimal point a dot.
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /** A time in ms since the epoch as "yyyy-MM-dd HH:mm:ss" in the local time zone. */
    public static String A(long timeMillis) {
        // A fresh formatter is made per call because SimpleDateFormat is not thread-safe; the
        // default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /** A duration in ms as "[Nd ]HH:mm:ss" ("-" before a negative one). */
    public static String z(long durationMillis) {
        String sign = durationMillis < 0 ? "-" : "";
        // Milliseconds are truncated to whole seconds: 90061000 gives 1d 01:01:01, -5000 gives
        // -00:00:05 and 999 gives 00:00:00.
        long s = Math.abs(durationMillis) / 1000;
        long days = s / 86400;
        s %= 86400;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        return sign + (days > 0 ? days + "d " + hms : hms);
    }
}
