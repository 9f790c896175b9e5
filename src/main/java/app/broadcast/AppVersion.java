/*
 * Reads the installed package's version name once and caches it in two static fields that every
 * getter fills on demand through load, and wraps Room's DBUtil and builder calls and a Base64
 * encoder that takes its alphabet as a parameter.
 */
package app.broadcast;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.AppContextHolder;

/**
 * The app's version as the servers want it, and the small Room and Base64 helpers that the DAOs
 * and requests share.
 */
public final class AppVersion {
    /** The Base64 alphabet used by encode. */
    public static final byte[] key =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /** The installed version name, once load or prepare has read it. */
    public static String versionName;
    /** Same value as versionName, under the name the requests use. */
    public static String version;
    /** Pre-install cloud look-ups that failed in a row. */
    public static int failureCount;

    private AppVersion() {
    }

    /** Reads the version name of the installed package; "" when it can't be read. */
    public static synchronized void load() {
        // Once set, even to "", the name is not read again by load; load is synchronized so two
        // threads can't both query the package manager.
        if (versionName != null) {
            return;
        }
        String name = "";
        Context context = AppContextHolder.getContext();
        // Without an application context the empty name is stored, so later calls return "" as
        // well.
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    name = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Both fields always get the same value here.
        versionName = name;
        version = name;
    }

    public static void prepare() {
        load();
    }

    public static String getVersion() {
        load();
        return version;
    }

    public static String getVersionName() {
        load();
        return versionName;
    }

    public static String versionName() {
        return getVersionName();
    }

    public static Cursor query(RoomDatabase db, SupportSQLiteQuery query, boolean maybeCopy) {
        // Passes a null cancellation signal, so the query can't be cancelled through this call.
        return DBUtil.query(db, query, maybeCopy, null);
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return Room.databaseBuilder(context, klass, name);
    }

    /** Drops the FTS sync triggers before a migration, as Room does. */
    public static void prepareSchema(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Base64 of length bytes of input from offset, with the given 64-character alphabet; padded
     * with '=' when pad is true.
     */
    public static String encode(int offset, boolean pad, byte[] input, int length, byte[] alphabet) {
        // Capacity is the padded output length: every started group of 3 input bytes gives 4
        // characters, e.g. length 2 gives 4.
        StringBuilder out = new StringBuilder((length + 2) / 3 * 4);
        int end = offset + length;
        int i = offset;
        while (i + 2 < end) {
            // & 0xff stops a negative byte from sign-extending over the higher bits of the 24-bit
            // group.
            int n = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
            out.append((char) alphabet[(n >>> 18) & 63]).append((char) alphabet[(n >>> 12) & 63])
                    .append((char) alphabet[(n >>> 6) & 63]).append((char) alphabet[n & 63]);
            i += 3;
        }
        // rest is 0, 1 or 2 input bytes left after the full groups.
        int rest = end - i;
        if (rest == 1) {
            int n = (input[i] & 0xff) << 16;
            out.append((char) alphabet[(n >>> 18) & 63]).append((char) alphabet[(n >>> 12) & 63]);
            if (pad) {
                out.append("==");
            }
        } else if (rest == 2) {
            // Example: bytes 'M','a' make n = 0x4D6100, whose 6-bit indices 19, 22 and 4 give
            // "TWE", plus '=' when padded.
            int n = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8);
            out.append((char) alphabet[(n >>> 18) & 63]).append((char) alphabet[(n >>> 12) & 63])
                    .append((char) alphabet[(n >>> 6) & 63]);
            if (pad) {
                out.append('=');
            }
        }
        return out.toString();
    }
}
