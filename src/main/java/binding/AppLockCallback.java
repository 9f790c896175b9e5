/*
 * One delegate instance serves one database, chosen by kind. Its createAllTables and dropAllTables
 * forward to the static createTables and dropTables, which SafetyManager's migrations also call,
 * so first creation and every migration run the same statements. Drop statements are never written
 * out: tableName reads each name from its create statement, so TABLES alone decides both. Kind 10
 * bypasses TABLES, with MarsDataBase creating its tables and three fixed names dropping them.
 * onOpen wires the given SupportSQLiteDatabase into the RoomDatabase by reflection before starting
 * its invalidation tracker, and schema validation passes for any database.
 */
package binding;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import com.pelsavio.tmmssuite.scan.internal.database.marsdb.MarsDataBase;

/**
 * The Room open helper delegate of the app's databases: it makes and drops their tables. kind names
 * the database: 4 usage, 5 VPN state, 6 Wi-Fi checker, 7 handled URLs, 8 scan cache, 9 extra (repack and vulnerable
 * apps), 10 Mars, 11 scan history, 12 update log, 13 virus, 15 SymeNix, 16 web guard. The tables of
 * each are in TABLES (create statements, in order); a kind with no entry makes no tables.
 */
public final class AppLockCallback extends RoomOpenHelper.Delegate {

    /** The create statements of each database. */
    public static final Map<Integer, String[]> TABLES = new HashMap<>();

    static {
        // createTables runs each array in its own order; the map is only read by key, so the order
        // of the put calls does not matter.
        TABLES.put(4, new String[]{
                "CREATE TABLE IF NOT EXISTS `scan_usage` (`_id` TEXT NOT NULL, `ScanCount` INTEGER NOT NULL, `Concerns` INTEGER NOT NULL, `HighRiskConcerns` INTEGER NOT NULL, `Fixed` INTEGER NOT NULL, `ScanTime` INTEGER NOT NULL, `Type` TEXT, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `wrs_usage` (`_id` TEXT NOT NULL, `CheckCount` INTEGER NOT NULL, `BlockCount` INTEGER NOT NULL, `CheckTime` INTEGER NOT NULL, `PackageName` TEXT, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `social_usage` (`_id` TEXT NOT NULL, `ScanCount` INTEGER NOT NULL, `Concerns` INTEGER NOT NULL, `Fixed` INTEGER NOT NULL, `ScanTime` INTEGER NOT NULL, PRIMARY KEY(`_id`))"});
        // AUTOINCREMENT gives each insert a new, larger id, so state rows append rather than
        // replace each other.
        TABLES.put(5, new String[]{
                "CREATE TABLE IF NOT EXISTS `vpn_state` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `state` INTEGER NOT NULL)"});
        TABLES.put(6, new String[]{
                "CREATE TABLE IF NOT EXISTS `wifi_history` (`_id` TEXT NOT NULL, `WifiSSID` TEXT, `WifiSuspicious` INTEGER NOT NULL, `WifiPassword` INTEGER NOT NULL, `WifiIssues` INTEGER NOT NULL, `CheckDate` INTEGER NOT NULL, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `TrustedWifi` (`_id` TEXT NOT NULL, `Bssid` TEXT, `Name` TEXT, `DateCreated` INTEGER NOT NULL, PRIMARY KEY(`_id`))"});
        // encodedURL is the whole primary key, so each URL keeps at most one row.
        TABLES.put(7, new String[]{
                "CREATE TABLE IF NOT EXISTS `handled_url` (`encodedURL` TEXT NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`encodedURL`))"});
        // Both tables key on four columns together (name, version code, size, modification time),
        // so the same package with a changed file gets its own row.
        TABLES.put(8, new String[]{
                "CREATE TABLE IF NOT EXISTS `local_scan_returns` (`package_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `is_malware` INTEGER NOT NULL, `malware_name` TEXT, `pattern_version_code` TEXT, `scanned_time` INTEGER NOT NULL, PRIMARY KEY(`package_name`, `version_code`, `file_size`, `last_modified`))",
                "CREATE TABLE IF NOT EXISTS `mars_sdk_task_key` (`name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `task_key` TEXT NOT NULL, PRIMARY KEY(`name`, `version_code`, `file_size`, `last_modified`))"});
        // repackApps and vulApps share the same mars_* columns and both key on file_path alone,
        // one row per file.
        TABLES.put(9, new String[]{
                "CREATE TABLE IF NOT EXISTS `repackApps` (`file_path` TEXT NOT NULL, `pkg_name` TEXT, `app_name` TEXT, `app_file_type` INTEGER NOT NULL, `ori_sha1` TEXT, `ori_label` TEXT, `ori_url` TEXT, `ori_website` TEXT, `ori_pkg_name` TEXT, `ori_category` INTEGER NOT NULL, `is_original` INTEGER NOT NULL, `mars_result_code` INTEGER NOT NULL, `mars_privacy_risk_level` INTEGER NOT NULL, `mars_leak_bitmap` TEXT, `mars_timestamp` INTEGER NOT NULL, `mars_behavior_bitmap` TEXT, PRIMARY KEY(`file_path`))",
                "CREATE TABLE IF NOT EXISTS `vulApps` (`file_path` TEXT NOT NULL, `pkg_name` TEXT, `app_name` TEXT, `app_file_type` INTEGER NOT NULL, `risk` INTEGER NOT NULL, `bitmap` TEXT, `high_list` TEXT, `medium_list` TEXT, `low_list` TEXT, `mars_result_code` INTEGER NOT NULL, `mars_privacy_risk_level` INTEGER NOT NULL, `mars_leak_bitmap` TEXT, `mars_timestamp` INTEGER NOT NULL, `mars_behavior_bitmap` TEXT, PRIMARY KEY(`file_path`))"});
        TABLES.put(11, new String[]{
                "CREATE TABLE IF NOT EXISTS `scan_history` (`_id` TEXT NOT NULL, `PackageName` TEXT, `AppName` TEXT, `FileLocate` TEXT, `ScanTime` INTEGER NOT NULL, `AppType` INTEGER NOT NULL, `ScanType` INTEGER NOT NULL, `MarsLeak` TEXT, `MarsPrivacyRiskLevel` INTEGER NOT NULL, `VirusName` TEXT, `MarsNewAddLeak` TEXT, `MarsNewAddPrivacyLevel` INTEGER NOT NULL, `Purged` INTEGER NOT NULL, `MarsBehaviorLeak` TEXT, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `privacy_approved_list` (`_id` TEXT NOT NULL, `PackageName` TEXT, `AppName` TEXT, `VersionCode` INTEGER NOT NULL, `VersionName` TEXT, `FileLocate` TEXT, `MarsLeak` TEXT, `MarsPrivacyRiskLevel` INTEGER NOT NULL, `MarsNewAddLeak` TEXT, `MarsNewAddPrivacyLevel` INTEGER NOT NULL, `Type` INTEGER NOT NULL, `MarsBehaviorLeak` TEXT, `VirusName` TEXT, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `mdm_approved_list` (`_id` TEXT NOT NULL, `PackageName` TEXT, `CertHash` TEXT, `VersionCode` INTEGER NOT NULL, PRIMARY KEY(`_id`))"});
        TABLES.put(12, new String[]{
                "CREATE TABLE IF NOT EXISTS `TMUpdateLog` (`_id` TEXT NOT NULL, `Type` INTEGER NOT NULL, `DateCreated` INTEGER NOT NULL, `Message` TEXT, PRIMARY KEY(`_id`))"});
        TABLES.put(13, new String[]{
                "CREATE TABLE IF NOT EXISTS `detected` (`_id` TEXT NOT NULL, `malwareInfo` TEXT, `malwarePackageName` TEXT, `scanResultType` INTEGER NOT NULL, `scanResultDetail` TEXT, `behaviorBitmap` TEXT, PRIMARY KEY(`_id`))"});
        // smsFma_v3 numbers its rows with AUTOINCREMENT, while notiScan_v2 needs a non-null text
        // _id from whoever inserts the row.
        TABLES.put(15, new String[]{
                "CREATE TABLE IF NOT EXISTS `smsFma_v3` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `smsSha1` TEXT, `batchId` INTEGER NOT NULL, `senderId` TEXT, `fmaRes` TEXT, `fbnArbiter` TEXT, `fbnIsSpam` INTEGER NOT NULL, `source` TEXT, `expireDate` INTEGER NOT NULL, `alreadyExposed` INTEGER NOT NULL, `date` INTEGER NOT NULL, `isDetectedBefore` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `notiScan_v2` (`_id` TEXT NOT NULL, `pkgName` TEXT, `url` TEXT, `level` INTEGER NOT NULL, `category` INTEGER NOT NULL, `date` INTEGER NOT NULL, `counted` INTEGER NOT NULL, PRIMARY KEY(`_id`))"});
        TABLES.put(17, new String[]{
                "CREATE TABLE IF NOT EXISTS `notification_history` (`notificationId` INTEGER PRIMARY KEY NOT NULL, `notiIcon` TEXT, `notiTitle` TEXT, `notiContent` TEXT, `titleRaw` INTEGER NOT NULL, `contentRaw` INTEGER NOT NULL, `needConcatTitle` INTEGER NOT NULL, `needConcatContent` INTEGER NOT NULL, `titleConcatJson` TEXT, `contentConcatJson` TEXT, `intentURI` TEXT, `intentType` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `clickable` INTEGER NOT NULL, `category` INTEGER NOT NULL, `date` INTEGER NOT NULL)"});
        TABLES.put(16, new String[]{
                "CREATE TABLE IF NOT EXISTS `WtpHistory` (`_id` TEXT NOT NULL, `URL` TEXT, `PkgName` TEXT, `Type` INTEGER NOT NULL, `Category` INTEGER NOT NULL, `Level` INTEGER NOT NULL, `DateCreated` INTEGER NOT NULL, `Purged` INTEGER NOT NULL, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `WtpBWList` (`_id` TEXT NOT NULL, `URL` TEXT, `Name` TEXT, `Type` INTEGER NOT NULL, PRIMARY KEY(`_id`))",
                "CREATE TABLE IF NOT EXISTS `WtpCache` (`_id` TEXT NOT NULL, `URL` TEXT, `Type` INTEGER NOT NULL, `Category` INTEGER NOT NULL, `Level` INTEGER NOT NULL, `Score` INTEGER NOT NULL, `WildcardLevel` INTEGER NOT NULL, `TTL` INTEGER NOT NULL, `DateCreated` INTEGER NOT NULL, PRIMARY KEY(`_id`))"});
    }

    /**
     * The RoomDatabase whose mDatabase field onOpen fills and whose invalidation tracker it
     * starts.
     */
    public final RoomDatabase database;
    /**
     * Picks the TABLES entry, or the Mars path for 10, used by the instance methods.
     */
    public final int kind;

    public AppLockCallback(RoomDatabase database, int version, int kind) {
        // version is passed to RoomOpenHelper.Delegate as this database's schema version.
        super(version);
        this.database = database;
        this.kind = kind;
    }

    /** The table names of a create statement list. */
    private static String tableName(String create) {
        // Takes the text between the first two backticks, which in every statement here is the
        // table name. For "CREATE TABLE IF NOT EXISTS `vpn_state` (...", start is the first
        // backtick and end the second, giving vpn_state.
        int start = create.indexOf('`');
        int end = create.indexOf('`', start + 1);
        return create.substring(start + 1, end);
    }

    /** Makes the tables of a database kind. */
    public static void createTables(SupportSQLiteDatabase db, int kind) {
        // Kind 10 has no TABLES entry; MarsDataBase.recreateTables makes its tables instead.
        if (kind == 10) {
            MarsDataBase.recreateTables(db);
            return;
        }
        String[] tables = TABLES.get(kind);
        // An unknown kind makes nothing and raises no error, which leaves that database without
        // tables.
        if (tables == null) {
            return;
        }
        // Every statement uses IF NOT EXISTS, so running this over existing tables leaves them and
        // their rows as they are.
        for (String create : tables) {
            db.execSQL(create);
        }
    }

    /** Drops the tables of a database kind. */
    public static void dropTables(SupportSQLiteDatabase db, int kind) {
        // Kind 10 drops three fixed table names, because its create statements are not in TABLES.
        if (kind == 10) {
            db.execSQL("DROP TABLE IF EXISTS `mars_record`");
            db.execSQL("DROP TABLE IF EXISTS `mars_billing_app`");
            db.execSQL("DROP TABLE IF EXISTS `mars_unknown_app`");
            return;
        }
        String[] tables = TABLES.get(kind);
        if (tables == null) {
            return;
        }
        for (String create : tables) {
            // Each drop name comes from the matching create statement, so a table added to TABLES
            // is also dropped without a second list to keep in step. IF EXISTS lets this run on a
            // database that lacks some of them.
            db.execSQL("DROP TABLE IF EXISTS `" + tableName(create) + "`");
        }
    }

    /**
     * Room calls this to build the tables of a newly made database.
     */
    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        createTables(db, kind);
    }

    /**
     * Room calls this when it rebuilds the database without a migration; only this kind's tables
     * are dropped.
     */
    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        dropTables(db, kind);
    }

    /**
     * Nothing more runs after createAllTables on a new database.
     */
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // What a generated delegate does first (mDatabase = db): the invalidation tracker refreshes
        // nothing while RoomDatabase.isOpenInternal, which reads it, is false.
        try {
            // mDatabase is private to RoomDatabase, hence getDeclaredField on that class followed
            // by setAccessible.
            java.lang.reflect.Field open = RoomDatabase.class.getDeclaredField("mDatabase");
            open.setAccessible(true);
            open.set(database, db);
        } catch (ReflectiveOperationException e) {
            // A missing field or blocked access makes the open fail with IllegalStateException.
            throw new IllegalStateException(e);
        }
        // What RoomDatabase.internalInitInvalidationTracker does: lets observed queries see changes.
        database.getInvalidationTracker().internalInit$room_runtime_release(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Room gets a valid result for any db without a table or column check, so a schema that
        // differs from TABLES is not reported.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
