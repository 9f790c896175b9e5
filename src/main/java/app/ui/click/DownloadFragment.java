/*
 * Runs the installed-apps tab. onCreateView sets up an ApkAdapter on FILTER_APPS and calls
 * loadApps. Its worker thread builds every RecentAppInfo with readInstalledApps, then sends them
 * one by one to the MessageHandler of type 2. Last-use times come from UsageStatsManager over the
 * past year and feed RecentAppInfo.getUsageFrequency, which decides each app's group. Requested
 * uninstalls are tracked in uninstallingPackages: onResume drops apps whose package is gone,
 * regroups, and refreshes the count and size. A result for request code 1 reloads the whole list.
 */
package app.ui.click;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.c_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.apkinfo.RecentAppInfo;
import app.weltetec.MessageHandler;

/**
 * App Manager tab "Apps": the apps the user installed, grouped by when they were last used (usage
 * access gives the times; without it all fall in "usage unknown"), with their size. The ticked
 * ones are uninstalled through the system dialog. Loading runs on its own thread and reports to
 * {@link MessageHandler} (type 2): what 0 = started, 1 = one app (obj RecentAppInfo), 2 = done.
 */
public final class DownloadFragment extends Fragment {
    public ApkAdapter adapter;
    public Button removeButton;
    public TextView countText;
    public TextView sizeText;
    public View loadingView;
    public ExpandableListView listView;
    public boolean selectAll;
    /** Packages whose uninstall was requested; dropped from the list once they are gone. */
    public final ArrayList<String> uninstallingPackages = new ArrayList<>();
    public MessageHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_app_download, container, false);
        countText = root.findViewById(R.id.tv_app_count);
        sizeText = root.findViewById(R.id.tv_app_size);
        loadingView = root.findViewById(R.id.app_loading);
        listView = root.findViewById(R.id.lv_apps);
        removeButton = root.findViewById(R.id.btn_app_uninstall);
        adapter = new ApkAdapter(requireContext(), ApkAdapter.FILTER_APPS);
        listView.setAdapter(adapter);
        removeButton.setOnClickListener(new ClickHandler(this, 2));
        handler = new MessageHandler(this, 2);
        loadApps();
        return root;
    }

    /** The grouping of this tab: apps by last use. */
    public int buildFilter() {
        return ApkAdapter.FILTER_APPS;
    }

    /** Regroups the list and expands every group. */
    public void refreshList(int filter, boolean selectAll) {
        // Every group is expanded after the rebuild, so all rows stay visible whatever groups the
        // new data produced.
        adapter.updateFilter(filter, selectAll);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /** Loads the installed apps on a background thread. */
    public void loadApps() {
        // Cleared on the main thread before the worker starts, so the new results do not pile onto
        // old rows.
        adapter.clear();
        final Context appContext = requireContext().getApplicationContext();
        final MessageHandler target = handler;
        new Thread(() -> {
            target.sendEmptyMessage(0);
            // The whole scan finishes before the first item message, so rows arrive only after
            // every package has been read, in package-manager order.
            for (RecentAppInfo app : readInstalledApps(appContext)) {
                target.sendMessage(Message.obtain(target, 1, app));
            }
            target.sendEmptyMessage(2);
        }, "AppManagerLoad").start();
    }

    /** The non-system apps other than this one, with last-use times when usage access is given. */
    public static List<RecentAppInfo> readInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Map<String, Long> lastUsed = readLastUsed(context);
        ArrayList<RecentAppInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Skipped: packages without ApplicationInfo, system apps, and this app itself.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || info.packageName.equals(context.getPackageName())) {
                continue;
            }
            RecentAppInfo item = new RecentAppInfo();
            item.pkgName = info.packageName;
            item.versionName = info.versionName;
            item.flags = app.flags;
            CharSequence label = app.loadLabel(pm);
            item.appName = label != null ? label.toString() : info.packageName;
            item.icon = app.loadIcon(pm);
            item.installer = pm.getInstallerPackageName(info.packageName);
            if (app.sourceDir != null) {
                // Size is only the length of the base file at sourceDir; without a sourceDir,
                // totalSize keeps its default.
                item.totalSize = new File(app.sourceDir).length();
            }
            Long used = lastUsed.get(info.packageName);
            // 0 marks a package with no usage record, which is every package when usage access is
            // missing.
            item.recentlyUsedTime = used != null ? used : 0L;
            item.frequency = RecentAppInfo.getUsageFrequency(item.recentlyUsedTime);
            apps.add(item);
        }
        return apps;
    }

    /** Last time each package was used in the past year; empty without usage access. */
    private static Map<String, Long> readLastUsed(Context context) {
        HashMap<String, Long> map = new HashMap<>();
        try {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (manager == null) {
                return map;
            }
            long now = System.currentTimeMillis();
            // The window is 365 days of 86,400,000 ms each, i.e. 31,536,000,000 ms back from now;
            // the yearly buckets can list one package more than once.
            List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, now - 365L * 86400000L, now);
            if (stats != null) {
                for (UsageStats s : stats) {
                    Long known = map.get(s.getPackageName());
                    // Keeps the latest last-used time per package across buckets, e.g. entries of
                    // 500 and 900 for one package leave 900.
                    if (known == null || s.getLastTimeUsed() > known) {
                        map.put(s.getPackageName(), s.getLastTimeUsed());
                    }
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure keeps whatever was collected so far, so apps still load with fewer
            // or no times.
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is checked when no uninstall was requested, or before onCreateView has made the
        // adapter.
        if (uninstallingPackages.isEmpty() || adapter == null) {
            return;
        }
        // Apps whose uninstall went through leave the list.
        PackageManager pm = requireContext().getPackageManager();
        ArrayList<Object> gone = new ArrayList<>();
        for (Object item : adapter.items) {
            RecentAppInfo app = (RecentAppInfo) item;
            if (!uninstallingPackages.contains(app.pkgName)) {
                continue;
            }
            try {
                // A package still found means the uninstall did not go through, so its row stays.
                pm.getPackageInfo(app.pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                gone.add(app);
            }
        }
        // Removal waits until after the loop, because removing from adapter.items while iterating
        // it would throw ConcurrentModificationException.
        for (Object app : gone) {
            adapter.removeApp(app);
        }
        // Pending names are cleared either way, so an app kept here is not checked again on the
        // next resume.
        uninstallingPackages.clear();
        refreshList(buildFilter(), false);
        // Count and size are read after the regroup because both are computed from the grouped
        // lists.
        countText.setText(String.valueOf(adapter.getCount()));
        sizeText.setText(c_2.y(adapter.getTotalSize()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 reloads everything from scratch; other codes only reach the superclass.
        if (requestCode == 1) {
            loadApps();
        }
    }
}
