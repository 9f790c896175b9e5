/*
 * Answers every figure of the protection report. It queries the WTP database's WtpHistory table
 * directly, reads scan-usage rows from the usage repository, and shapes the results into daily
 * arrays, per-app maps and AppDetail lists. The package lists decide which rows count for a kind:
 * browsers from SupportedBrowsers, email from EMAIL_PACKAGES, social from the accessibility list
 * minus email, and other apps from the remaining packages with blocks, each cut down to installed
 * apps. Every WtpHistory read goes through query(); no state is kept between calls.
 */
package scancache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.AppContextHolder;
import app.Utils;
import app.config.AppPermissionUtils;
import app.model.AppDetail;
import app.security.VpnStatus;
import app.torrilio.TorriLio;
import app.torrilio.TorriLioRepository;

import browser.SupportedBrowsers;

import com.pelsavio.mpa.MpaUtils;
import com.pelsavio.tmmssuite.wtp.accessibility.IMAccessibility;
import com.pelsavio.tmmssuite.wtp.database.WtpDataBase;

import events.EventRepository;

import settings.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The statistics of the protection report and of the report notification: pages that web
 * protection blocked per app and per day (table WtpHistory of the WTP database), by category of
 * app (browsers, email, social, other apps), and the apps scanned and concerns found per day (the
 * scan usage of the usage database). Time frames: 1 = the last 30 days, 2 = the last 14 days,
 * any other value = the last 7 days. Daily arrays run from the oldest day to today.
 */
public final class PurchaseNotifier {

    public static final PurchaseNotifier INSTANCE = new PurchaseNotifier();

    /** Web threat blocks (history types 0 and 2) per app. */
    public static final BlockStats primaryStats = new BlockStats("(Type = 0 OR Type = 2)");

    /** Website filter blocks of parental controls (history types 1 and 3) per app. */
    public static final BlockStats secondaryStats = new BlockStats("(Type = 1 OR Type = 3)");

    /**
     * A fixed list of email apps, also used to split the accessibility list into email and social.
     */
    static final List<String> EMAIL_PACKAGES = Arrays.asList("com.google.android.gm", "com.my.mail", "ru.mail.mailapp");

    /**
     * One day in milliseconds. frameStart and dayIndex measure day offsets in this unit.
     */
    static final long DAY = 86400000L;

    private PurchaseNotifier() {
    }

    /** The report notification is about to be shown (test trigger): logs the counts it will show. */
    public void notifyPurchased() {
        // Both arrays cover time frame 1, so the totals are for the last 30 days, today included.
        int scans = 0;
        for (int count : getScanCounts(1)) {
            scans += count;
        }
        int risks = 0;
        for (int count : getRiskCounts(1)) {
            risks += count;
        }
        Utils.logDiagnosticTagged("PurchaseNotifier", "report notification: " + risks + " concerns in " + scans + " apps scanned (30 days)");
    }

    // ===== protection state of each kind of app =====

    /** The state in force: protection on. A kind of app is protected when its state equals it. */
    public Object getCurrentState() {
        // Callers compare each state getter's value with this one. The getters return boxed
        // Booleans, so a protected kind equals Boolean.TRUE.
        return Boolean.TRUE;
    }

    /** Browsers are protected through the accessibility service while web protection is on. */
    public Object getBrowserScanState() {
        // Needs both web protection and the accessibility service; if either is off, the result is
        // false.
        return AppSettings.isWtpEnabled() && AppPermissionUtils.isAccessibilityServiceOn();
    }

    /** Links in email apps are checked through the accessibility service while web protection is on. */
    public Object getEmailScanState() {
        return AppSettings.isWtpEnabled() && AppPermissionUtils.isAccessibilityServiceOn();
    }

    /** Links in messaging and social apps are checked through the accessibility service while web protection is on. */
    public Object getSocialScanState() {
        return AppSettings.isWtpEnabled() && AppPermissionUtils.isAccessibilityServiceOn();
    }

    /** Other apps are protected through the VPN. */
    public Object getOtherScanState() {
        // Other apps depend on the VPN instead of the accessibility service.
        return AppSettings.isWtpEnabled() && VpnStatus.isVpnEnabled();
    }

    // ===== apps =====

    /** The apps that the accessibility service protects (browsers, email and messaging apps). */
    public ArrayList<String> getPackageList() {
        // Browsers come first, then accessibility packages not already present, so the list has no
        // duplicates and keeps that order.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(SupportedBrowsers.packages));
        for (String pkg : IMAccessibility.packages) {
            if (!list.contains(pkg)) {
                list.add(pkg);
            }
        }
        return list;
    }

    /** Apps with blocked pages that are none of the browsers, email and messaging apps. */
    public HashSet<String> getAdditionalPackages() {
        HashSet<String> set = new HashSet<>();
        List<String> known = getPackageList();
        // Always looks at the last 30 days (time frame 1), whatever frame the caller later counts.
        for (String pkg : blockedPackages(1)) {
            if (!known.contains(pkg)) {
                set.add(pkg);
            }
        }
        return set;
    }

    public ArrayList<String> getBrowserPackages() {
        // Only installed apps are kept, so blocks from an uninstalled app drop out of every
        // category.
        return installed(Arrays.asList(SupportedBrowsers.packages));
    }

    public ArrayList<String> getEmailPackages() {
        return installed(EMAIL_PACKAGES);
    }

    public ArrayList<String> getSocialPackages() {
        ArrayList<String> social = new ArrayList<>();
        for (String pkg : IMAccessibility.packages) {
            // Email apps are left out, so an email app in the accessibility list counts under
            // email and not under social.
            if (!EMAIL_PACKAGES.contains(pkg)) {
                social.add(pkg);
            }
        }
        return installed(social);
    }

    public ArrayList<String> getOtherPackages() {
        // The list takes the HashSet's iteration order, so other apps come in no fixed order.
        return installed(new ArrayList<>(getAdditionalPackages()));
    }

    // ===== blocks =====

    /** The blocked addresses of each app in the time frame. */
    public HashMap<String, ArrayList<String>> getAppEntries(int timeFrame) {
        HashMap<String, ArrayList<String>> entries = new HashMap<>();
        long since = frameStart(timeFrame);
        // Newest first, so each app's list starts with its latest blocked address.
        Cursor cursor = query("SELECT PkgName, URL FROM WtpHistory WHERE DateCreated >= ? ORDER BY DateCreated DESC", since);
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext()) {
                String pkg = cursor.getString(0);
                // Rows without a package cannot be grouped and are skipped; a null URL is still
                // added.
                if (pkg == null) {
                    continue;
                }
                ArrayList<String> urls = entries.get(pkg);
                if (urls == null) {
                    urls = new ArrayList<>();
                    entries.put(pkg, urls);
                }
                urls.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }

    /**
     * These four count all history types. The highlight methods below count only web threats over
     * the same packages and days, so a day's highlight is never above its total.
     */
    public int[] getBrowserDailyCounts(int timeFrame) {
        return dailyCounts(getBrowserPackages(), timeFrame, null);
    }

    public int[] getEmailDailyCounts(int timeFrame) {
        return dailyCounts(getEmailPackages(), timeFrame, null);
    }

    public int[] getSocialDailyCounts(int timeFrame) {
        return dailyCounts(getSocialPackages(), timeFrame, null);
    }

    public int[] getOtherDailyCounts(int timeFrame) {
        return dailyCounts(getOtherPackages(), timeFrame, null);
    }

    /** Per day, the web threats among the blocks (the highlighted part of a day's bar). */
    public int[] getBrowserHighlightCounts(int timeFrame) {
        return dailyCounts(getBrowserPackages(), timeFrame, primaryStats.typeFilter);
    }

    public int[] getEmailHighlightCounts(int timeFrame) {
        return dailyCounts(getEmailPackages(), timeFrame, primaryStats.typeFilter);
    }

    public int[] getSocialHighlightCounts(int timeFrame) {
        return dailyCounts(getSocialPackages(), timeFrame, primaryStats.typeFilter);
    }

    public int[] getOtherHighlightCounts(int timeFrame) {
        return dailyCounts(getOtherPackages(), timeFrame, primaryStats.typeFilter);
    }

    public ArrayList<AppDetail> getBrowserApps(int timeFrame) {
        return apps(getBrowserPackages(), timeFrame);
    }

    public ArrayList<AppDetail> getEmailApps(int timeFrame) {
        return apps(getEmailPackages(), timeFrame);
    }

    public ArrayList<AppDetail> getSocialApps(int timeFrame) {
        return apps(getSocialPackages(), timeFrame);
    }

    public ArrayList<AppDetail> getOtherApps(int timeFrame) {
        return apps(getOtherPackages(), timeFrame);
    }

    // ===== scans =====

    /** Apps scanned per day. */
    public int[] getScanCounts(int timeFrame) {
        return scanCounts(timeFrame, false);
    }

    /** Concerns found per day. */
    public int[] getRiskCounts(int timeFrame) {
        return scanCounts(timeFrame, true);
    }

    private int[] scanCounts(int timeFrame, boolean concerns) {
        // Example: time frame 2 gives 14 slots. Slot 0 is the day 13 days ago and slot 13 is
        // today.
        int days = days(timeFrame);
        int[] counts = new int[days];
        // With no context or repository, the array stays all zeros.
        Context context = AppContextHolder.context;
        if (context == null) {
            return counts;
        }
        long start = frameStart(timeFrame);
        TorriLioRepository repository = MpaUtils.getUsageRepository(context);
        if (repository == null) {
            return counts;
        }
        // The repository works in seconds, so the millisecond bounds are divided by 1000 and
        // scanTime is multiplied back. The DAO method excludes pre-install scans.
        for (Object row : repository.dao.getScanUsagesExcludingPreinstall(start / 1000, System.currentTimeMillis() / 1000)) {
            TorriLio usage = (TorriLio) row;
            int day = dayIndex(usage.scanTime * 1000, start, days);
            if (day >= 0) {
                // Several usage rows on the same day add up in one slot.
                counts[day] += concerns ? usage.concerns : usage.scanCount;
            }
        }
        return counts;
    }

    // ===== helpers =====

    static int days(int timeFrame) {
        // Any value other than 1 or 2, including 0 and 3, means 7 days.
        return timeFrame == 1 ? 30 : timeFrame == 2 ? 14 : 7;
    }

    /** Midnight of the first day of the time frame (ms). */
    static long frameStart(int timeFrame) {
        // Example: with 7 days and today's midnight T, the frame starts at T minus 6 days, which
        // is seven whole days counting today.
        return EventRepository.toDayStart(System.currentTimeMillis()) - DAY * (days(timeFrame) - 1);
    }

    static int dayIndex(long time, long start, int days) {
        // Times before the frame start lie outside the frame.
        if (time < start) {
            return -1;
        }
        // Example: a time on the frame's third day gives (start + 2 days - start) / DAY = 2. Times
        // past the last slot, such as future timestamps, give -1.
        int day = (int) ((EventRepository.toDayStart(time) - start) / DAY);
        return day < days ? day : -1;
    }

    /**
     * The shared read path for WtpHistory. The args bind to the ? placeholders. A missing context
     * or any exception returns null, and each caller then returns empty or all-zero results.
     */
    static Cursor query(String sql, Object... args) {
        Context context = AppContextHolder.context;
        if (context == null) {
            return null;
        }
        try {
            SupportSQLiteDatabase db = WtpDataBase.getInstance(context).getOpenHelper().getReadableDatabase();
            return db.query(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HashSet<String> blockedPackages(int timeFrame) {
        HashSet<String> set = new HashSet<>();
        // DISTINCT leaves one row per package; a null package row is skipped below.
        Cursor cursor = query("SELECT DISTINCT PkgName FROM WtpHistory WHERE DateCreated >= ?", frameStart(timeFrame));
        if (cursor == null) {
            return set;
        }
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    set.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        return set;
    }

    private static int[] dailyCounts(List<String> packages, int timeFrame, String typeFilter) {
        int days = days(timeFrame);
        int[] counts = new int[days];
        long start = frameStart(timeFrame);
        // The type filter is appended as SQL text; the only filters passed here are the fixed ones
        // of BlockStats.
        String sql = "SELECT PkgName, DateCreated FROM WtpHistory WHERE DateCreated >= ?"
                + (typeFilter != null ? " AND " + typeFilter : "");
        Cursor cursor = query(sql, start);
        if (cursor == null) {
            return counts;
        }
        try {
            while (cursor.moveToNext()) {
                // Rows are filtered by package in Java, not in SQL, so each category reads every
                // block in the frame.
                if (!packages.contains(cursor.getString(0))) {
                    continue;
                }
                int day = dayIndex(cursor.getLong(1), start, days);
                if (day >= 0) {
                    counts[day]++;
                }
            }
        } finally {
            cursor.close();
        }
        return counts;
    }

    /** The apps of a kind that have blocks in the time frame, with their block count. */
    private ArrayList<AppDetail> apps(List<String> packages, int timeFrame) {
        ArrayList<AppDetail> apps = new ArrayList<>();
        // All entries are read once and looked up per package. Packages without blocks are left
        // out, and the order of packages is kept.
        HashMap<String, ArrayList<String>> entries = getAppEntries(timeFrame);
        ArrayList<String> packageList = getPackageList();
        for (String pkg : packages) {
            ArrayList<String> urls = entries.get(pkg);
            if (urls != null) {
                // The count is the number of stored addresses, so the same address blocked twice
                // counts twice.
                apps.add(new AppDetail(app.config.AppUtils.getAppIcon(pkg), app.config.AppUtils.getAppName(pkg), pkg,
                        urls.size(), new ArrayList<Object>(urls), packageList));
            }
        }
        return apps;
    }

    private static ArrayList<String> installed(List<String> packages) {
        ArrayList<String> list = new ArrayList<>();
        Context context = AppContextHolder.context;
        if (context == null) {
            return list;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed;
                // that is how an absent app is detected.
                pm.getPackageInfo(pkg, 0);
                list.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return list;
    }

    /** Blocks per app of one kind of history entry, over the last week, two weeks and month. */
    public static final class BlockStats {
        /**
         * The same SQL condition that the outer class uses for its highlight counts.
         */
        final String typeFilter;

        BlockStats(String typeFilter) {
            this.typeFilter = typeFilter;
        }

        public HashMap<String, Integer> getWeekCounts() {
            // 3 is neither 1 nor 2, so it selects the default of 7 days.
            return counts(3);
        }

        public HashMap<String, Integer> getTwoWeekCounts() {
            return counts(2);
        }

        public HashMap<String, Integer> getMonthCounts() {
            return counts(1);
        }

        private HashMap<String, Integer> counts(int timeFrame) {
            HashMap<String, Integer> counts = new HashMap<>();
            // Grouping in SQL gives one row per package with its count. The filter string is
            // joined into the query text, not bound as an argument.
            Cursor cursor = query("SELECT PkgName, COUNT(*) FROM WtpHistory WHERE DateCreated >= ? AND " + typeFilter
                    + " GROUP BY PkgName", frameStart(timeFrame));
            if (cursor == null) {
                return counts;
            }
            try {
                while (cursor.moveToNext()) {
                    // A group whose package is null is dropped.
                    if (!cursor.isNull(0)) {
                        counts.put(cursor.getString(0), cursor.getInt(1));
                    }
                }
            } finally {
                cursor.close();
            }
            return counts;
        }
    }
}
