/*
 * Keeps the pay guard's three app lists, the latest scan summary per package and the last check's
 * issues, all guarded by one lock. The first getInstance call loads the cards on a background
 * thread in the order finance, shopping, others. Each card is rebuilt from the installed apps, and
 * missing packages are skipped. state then becomes 2 and "launcher_app_loaded" is posted. Readers
 * get copies taken under the lock, so lists handed to screens do not change under them. checkApps
 * joins the cards with the saved summaries to build the issues that getItems and findByPackageName
 * read.
 */
package evrivo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.AppContextHolder;
import app.Utils;
import app.scan.result2.ScanSummary;
import issue.report.AppInfo;
import issue.report.IssueInfo;

/**
 * The pay guard's apps, in three cards: finance and shopping (installed apps of the built-in lists
 * below, each shown until the user removes it) and others (apps the user added). It also keeps the
 * last scan result of each app (saveScanSummary) and, after each app check, the apps with an issue
 * (getItems). state: 0 not loaded, 1 loading, 2 loaded.
 */
public final class LauncherDataManager {
    private static final String TAG = "LauncherDataManager";

    /** Banking and payment apps the pay guard knows. */
    public static final List<String> FINANCE_PACKAGES = Arrays.asList(
            "com.paypal.android.p2pmobile", "jp.ne.paypay.android.app", "jp.co.rakuten_bank.rakutenbank",
            "jp.co.smbc.direct", "jp.co.mufg.bk.applisp.app", "jp.co.japannetbank.smtapp", "jp.co.sbisumishinnetbank.android",
            "com.google.android.apps.walletnfcrel", "com.revolut.revolut", "com.wise.android");
    /** Shopping apps the pay guard knows. */
    public static final List<String> SHOPPING_PACKAGES = Arrays.asList(
            "com.amazon.mShop.android.shopping", "jp.co.rakuten.ichiba", "jp.co.yahoo.android.yshopping",
            "com.mercari", "com.ebay.mobile", "com.zzkko", "com.einnovation.temu", "jp.zozo.android");

    private static volatile LauncherDataManager instance;

    public final Object lock = new Object();
    /**
     * Each card list is cleared and refilled by its load method under lock, and every read here
     * also takes lock.
     */
    public final ArrayList<LauncherItemEntry> financeItems = new ArrayList<>();
    public final ArrayList<LauncherItemEntry> shoppingItems = new ArrayList<>();
    public final ArrayList<LauncherItemEntry> otherItems = new ArrayList<>();
    /** Apps found at risk by the last app check (IssueInfo). */
    public final ArrayList issueItems = new ArrayList();
    /**
     * Keyed by ScanSummary.label; a later summary for the same key replaces the earlier one.
     */
    public final HashMap<String, ScanSummary> scanSummaries = new HashMap<>();
    /**
     * Written without the lock; volatile makes the latest value visible to any thread polling it.
     */
    public volatile int state = 0;

    public static LauncherDataManager getInstance() {
        if (instance == null) {
            synchronized (LauncherDataManager.class) {
                if (instance == null) {
                    instance = new LauncherDataManager();
                    // The cards are read off the calling thread; "launcher_app_loaded" tells when.
                    new Thread(instance::loadFinanceCards).start();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return AppContextHolder.context;
    }

    /**
     * Returns null when the package is not installed, which keeps it off every card. The label
     * comes from CommonUtils and the icon from the package manager.
     */
    private static LauncherItemEntry entryOf(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new LauncherItemEntry(packageName, CommonUtils.getAppLabel(context(), packageName), info.loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads all three cards from the installed apps and the stored choices, then tells the screens. */
    public void loadFinanceCards() {
        // state goes to 1 before any work and to 2 only after all three cards are read, so a
        // reader seeing 2 finds every card loaded.
        state = 1;
        PackageManager pm = context().getPackageManager();
        // The lock is held per card, not across all three, so during a load a reader may see new
        // finance items alongside old shopping items.
        synchronized (lock) {
            financeItems.clear();
            // Cards follow the order of the package list, not the order of installation.
            for (String packageName : FINANCE_PACKAGES) {
                LauncherItemEntry entry = entryOf(pm, packageName);
                if (entry != null && EvriVoPrefs.isAllowed(packageName)) {
                    financeItems.add(entry);
                }
            }
        }
        loadShoppingCards();
        loadOthersCards();
        state = 2;
        EventBus.getDefault().post(new LauncherChangedEvent("launcher_app_loaded"));
    }

    /**
     * Rebuilt in the order of SHOPPING_PACKAGES, skipping packages that are not installed.
     */
    public void loadShoppingCards() {
        PackageManager pm = context().getPackageManager();
        synchronized (lock) {
            shoppingItems.clear();
            for (String packageName : SHOPPING_PACKAGES) {
                LauncherItemEntry entry = entryOf(pm, packageName);
                if (entry != null && EvriVoPrefs.isDenied(packageName)) {
                    shoppingItems.add(entry);
                }
            }
        }
    }

    public void loadOthersCards() {
        PackageManager pm = context().getPackageManager();
        synchronized (lock) {
            otherItems.clear();
            // The stored set comes back raw, so each element is cast. A set has no fixed order, so
            // this card may reorder between loads.
            for (Object packageName : EvriVoPrefs.getOtherApps()) {
                LauncherItemEntry entry = entryOf(pm, (String) packageName);
                if (entry != null) {
                    otherItems.add(entry);
                }
            }
        }
    }

    /**
     * A copy made under the lock: callers may sort or change it without touching the card, and
     * later loads leave it as it is.
     */
    public ArrayList<LauncherItemEntry> getFinanceCards() {
        synchronized (lock) {
            return new ArrayList<>(financeItems);
        }
    }

    public ArrayList<LauncherItemEntry> getShoppingCards() {
        synchronized (lock) {
            return new ArrayList<>(shoppingItems);
        }
    }

    public ArrayList<LauncherItemEntry> getOthersCards() {
        synchronized (lock) {
            return new ArrayList<>(otherItems);
        }
    }

    /**
     * These six aliases return the same copies as the three card getters: the Items forms and
     * getAppList, getExtraAppList and getOtherAppList map to finance, shopping and others.
     */
    public ArrayList<LauncherItemEntry> getFinanceItems() {
        return getFinanceCards();
    }

    public ArrayList<LauncherItemEntry> getShoppingItems() {
        return getShoppingCards();
    }

    public ArrayList<LauncherItemEntry> getOthersItems() {
        return getOthersCards();
    }

    public ArrayList<LauncherItemEntry> getAppList() {
        return getFinanceCards();
    }

    public ArrayList<LauncherItemEntry> getExtraAppList() {
        return getShoppingCards();
    }

    public ArrayList<LauncherItemEntry> getOtherAppList() {
        return getOthersCards();
    }

    /** The packages of all three cards. */
    public Set<String> getPackageNames() {
        // A set, so a package on two cards appears once; for example, a finance app also added to
        // others gives one name.
        HashSet<String> names = new HashSet<>();
        synchronized (lock) {
            for (ArrayList<LauncherItemEntry> list : java.util.Arrays.asList(financeItems, shoppingItems, otherItems)) {
                for (Object item : list) {
                    names.add(((LauncherItemEntry) item).packageName);
                }
            }
        }
        return names;
    }

    /** The packages the pay guard watches (checked when they come to the front). */
    public List<String> getWhitelist() {
        // The order follows the set, not the cards.
        return new ArrayList<>(getPackageNames());
    }

    /**
     * The launchable apps that can still be added: every app with a launcher entry, except this
     * app and those already on a card.
     */
    public ArrayList getApps() {
        Context context = context();
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Taken before the query, so apps on a card at that moment are skipped.
        Set<String> present = getPackageNames();
        ArrayList apps = new ArrayList();
        HashSet<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // seen.add returns false for a package met before, so an app with several launcher
            // activities is listed once, using the first activity returned.
            if (packageName.equals(context.getPackageName()) || present.contains(packageName) || !seen.add(packageName)) {
                continue;
            }
            // Label and icon come from the resolved activity, not from the application entry.
            apps.add(new LauncherItemEntry(packageName, String.valueOf(info.loadLabel(pm)), info.loadIcon(pm)));
        }
        return apps;
    }

    /** Adds apps to the others card and tells the screens. */
    public void addOtherApps(List<LauncherItemEntry> entries) {
        // The stored set is read, changed and written under the lock, so two concurrent calls of
        // this method do not lose each other's packages. Adding a package already stored leaves
        // the set unchanged.
        synchronized (lock) {
            HashSet others = EvriVoPrefs.getOtherApps();
            for (LauncherItemEntry entry : entries) {
                others.add(entry.packageName);
            }
            EvriVoPrefs.setOtherApps(others);
        }
        // The card is reloaded before the post, so listeners of "launcher_others_changed" that
        // read getOthersCards see the added apps.
        loadOthersCards();
        EventBus.getDefault().post(new LauncherChangedEvent("launcher_others_changed"));
    }

    /** Keeps the latest scan result of one app (label: package name; count: threats found). */
    public void saveScanSummary(ScanSummary summary) {
        synchronized (lock) {
            // Keyed by label, which checkApps matches against each card's package name.
            scanSummaries.put(summary.label, summary);
        }
    }

    /** An app the user trusts (kept in the app's trusted list). */
    public static boolean isTrusted(AppInfo appInfo) {
        List<String> trusted = AppContextHolder.trustedPackages;
        // False when the trusted list is not set or the app has no package name.
        return trusted != null && appInfo.packageName != null && trusted.contains(appInfo.packageName);
    }

    /**
     * The app check: each app of the cards whose last scan found a threat becomes an issue.
     */
    public void checkApps() {
        // The new issues are built while the lock is held, so readers see either the old list or
        // the complete new one.
        ArrayList issues = new ArrayList();
        synchronized (lock) {
            for (ArrayList<LauncherItemEntry> list : java.util.Arrays.asList(financeItems, shoppingItems, otherItems)) {
                for (Object item : list) {
                    LauncherItemEntry entry = (LauncherItemEntry) item;
                    ScanSummary summary = scanSummaries.get(entry.packageName);
                    // Only a saved summary with count above 0 makes an issue. For example, count 2
                    // adds one at summary.level, while count 0 or no scan yet adds none.
                    if (summary != null && summary.count > 0) {
                        // The issue is named with the card's label, since the summary's label
                        // holds the package name.
                        issues.add(IssueInfos.issueOf(entry.label, entry.packageName, summary.level));
                    }
                }
            }
            // Cleared and refilled rather than reassigned, because issueItems is final.
            issueItems.clear();
            issueItems.addAll(issues);
        }
        Utils.logSevereTagged(TAG, "app check: " + issues.size() + " issue(s)");
    }

    /** The apps found at risk by the last app check. */
    public ArrayList getItems() {
        synchronized (lock) {
            return new ArrayList(issueItems);
        }
    }

    /** The apps still waiting to be dealt with: those found at risk. */
    public ArrayList getPendingItems() {
        // The same copy getItems returns.
        return getItems();
    }

    /**
     * Linear search over the last check's issues, returning null when none matches.
     * TextUtils.equals treats two nulls as equal, so a null packageName matches an issue that has
     * none.
     */
    public IssueInfo findByPackageName(String packageName) {
        synchronized (lock) {
            for (Object item : issueItems) {
                IssueInfo issue = (IssueInfo) item;
                if (TextUtils.equals(IssueInfos.pkgNameOf(issue), packageName)) {
                    return issue;
                }
            }
        }
        return null;
    }
}
