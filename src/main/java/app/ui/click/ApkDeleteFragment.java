/*
 * Drives the APK-files tab. onCreateView builds an ApkAdapter fixed to FILTER_APKS and starts a
 * search at once. The search walks shared storage depth-first on a worker thread, turns each .apk
 * into an AppInfo with readApk, and sends it to the MessageHandler built with type 1. After the
 * final message, a runnable posted to that handler hides the progress view and refreshes the
 * counter. The volatile stopped flag, set in onDestroyView, is the only link from the UI back to
 * the worker and makes the walk return early.
 */
package app.ui.click;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.io.File;
import java.util.ArrayList;

import app.apkinfo.AppInfo;
import app.weltetec.MessageHandler;

/**
 * App Manager tab "APK files": finds the .apk files on shared storage, shows them grouped into
 * installed / not installed, and deletes the ticked ones. The search runs on its own thread and
 * reports to {@link MessageHandler} (type 1): what 0 = started, 1 = one file (obj AppInfo),
 * 2 = done, 30 = stopped at {@link #MAX_APKS} files.
 */
public final class ApkDeleteFragment extends Fragment {
    /**
     * Cap on files reported per search; once it is reached, the next .apk ends the walk with
     * message 30 instead of 2.
     */
    public static final int MAX_APKS = 500;
    /**
     * Deepest folder level listed below the storage root, which counts as depth 0; folders at
     * depth 7 are never opened.
     */
    private static final int MAX_DEPTH = 6;

    public ApkAdapter adapter;
    public ArrayList<AppInfo> selectedApks = new ArrayList<>();
    public Button positiveButton;
    public Button negativeButton;
    public View emptyView;
    public View progressView;
    public TextView countText;
    public ExpandableListView listView;
    /**
     * State of the select-all toggle, flipped on each press; deleteSelected resets it, so the next
     * press ticks everything again.
     */
    public boolean selectAll;
    public MessageHandler handler;
    /**
     * Written on the main thread and read by the search thread, hence volatile: a write in
     * onDestroyView or startSearch is seen by the walk at its next check.
     */
    private volatile boolean stopped;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_apk_delete, container, false);
        countText = root.findViewById(R.id.tv_apk_count);
        progressView = root.findViewById(R.id.apk_progress);
        emptyView = root.findViewById(R.id.tv_apk_empty);
        listView = root.findViewById(R.id.lv_apks);
        positiveButton = root.findViewById(R.id.btn_apk_delete);
        negativeButton = root.findViewById(R.id.btn_apk_select_all);
        adapter = new ApkAdapter(requireContext(), ApkAdapter.FILTER_APKS);
        // Every tick or untick refreshes the counter.
        adapter.onCheckedChanged = this::updateCount;
        listView.setAdapter(adapter);
        positiveButton.setOnClickListener(new ClickHandler(this, 0));
        // The button flips between ticking and clearing all grouped rows.
        negativeButton.setOnClickListener(v -> {
            selectAll = !selectAll;
            adapter.setAllChecked(selectAll);
            updateCount();
        });
        // Built before startSearch, which captures this handler for the worker thread.
        handler = new MessageHandler(this, 1);
        startSearch();
        return root;
    }

    /** The grouping of this tab: APK files. */
    public int buildFilter() {
        return ApkAdapter.FILTER_APKS;
    }

    /** Shows the number of files found and, when some are ticked, how many. */
    public void updateCount() {
        // Returns quietly until onCreateView has set both fields.
        if (countText == null || adapter == null) {
            return;
        }
        // getCheckedItems counts only ticked rows that sit in a group.
        int checked = adapter.getCheckedItems().size();
        String text = String.valueOf(adapter.getCount());
        if (checked > 0) {
            // With 12 files and 3 ticked the text reads "3 / 12"; with none ticked it reads just
            // "12".
            text = checked + " / " + text;
        }
        countText.setText(text);
        if (emptyView != null) {
            // The empty note appears only after the progress view is hidden, so a search still
            // running with no hits yet does not show it.
            emptyView.setVisibility(adapter.getCount() == 0 && progressView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    /** Starts a new search on a background thread. */
    public void startSearch() {
        // Clearing the flag lets a new search run after an earlier one was halted.
        stopped = false;
        // The list is emptied on the main thread before the worker starts, so counts and groups
        // begin from zero for this search.
        adapter.clear();
        progressView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The worker keeps the application context because requireContext throws once the fragment
        // is detached, and the walk may outlive the view.
        final Context appContext = requireContext().getApplicationContext();
        final MessageHandler target = handler;
        new Thread(() -> {
            target.sendEmptyMessage(0);
            // A one-element array lets every recursive call share and bump the same count.
            int[] found = {0};
            boolean complete = searchDir(appContext, Environment.getExternalStorageDirectory(), 0, found, target);
            // complete is false only when the cap was hit; a halt through stopped still returns
            // true and sends 2.
            target.sendEmptyMessage(complete ? 2 : 30);
            // UI work is posted to the handler so that it runs on the handler's thread, not on the
            // worker.
            target.post(() -> {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                updateCount();
            });
        }, "ApkSearch").start();
    }

    /** False when the search stopped at MAX_APKS files. */
    private boolean searchDir(Context context, File dir, int depth, int[] found, MessageHandler target) {
        // true tells the caller to keep going; only hitting the cap returns false.
        if (stopped || dir == null || depth > MAX_DEPTH) {
            return true;
        }
        // listFiles gives null for an unreadable folder or an I/O error, and such a folder is
        // skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (stopped) {
                return true;
            }
            if (file.isDirectory()) {
                // Folders whose names start with a dot are not entered, and a false from below
                // unwinds the whole walk at once.
                if (!file.getName().startsWith(".") && !searchDir(context, file, depth + 1, found, target)) {
                    return false;
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                // The check comes before the count, so exactly MAX_APKS files are sent and the
                // next one found ends the walk.
                if (found[0] >= MAX_APKS) {
                    return false;
                }
                found[0]++;
                // readApk runs here on the worker, so parsing each archive never blocks the UI
                // thread.
                target.sendMessage(Message.obtain(target, 1, readApk(context, file)));
            }
        }
        return true;
    }

    /** Reads name, package, version and icon of an APK file, and whether that package is installed. */
    public static AppInfo readApk(Context context, File file) {
        // Fields taken from the file itself are filled first, so a file the package manager cannot
        // parse still carries its path, size, time, and file name as app name.
        AppInfo info = new AppInfo();
        info.filePath = file.getAbsolutePath();
        info.apkPath = info.filePath;
        info.apkSize = file.length();
        info.apkTime = file.lastModified();
        info.appName = file.getName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(info.filePath, 0);
            if (archive != null) {
                info.pkgName = archive.packageName;
                info.versionName = archive.versionName;
                info.versionCode = archive.versionCode;
                ApplicationInfo app = archive.applicationInfo;
                if (app != null) {
                    // An archive's ApplicationInfo refers to no installed code, so both source
                    // paths are pointed at the file; loadLabel and loadIcon read their resources
                    // from there.
                    app.sourceDir = info.filePath;
                    app.publicSourceDir = info.filePath;
                    CharSequence label = app.loadLabel(pm);
                    if (label != null) {
                        info.appName = label.toString();
                    }
                    info.icon = app.loadIcon(pm);
                }
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, and that exception is what decides installed.
                    PackageInfo installed = pm.getPackageInfo(archive.packageName, 0);
                    info.installed = true;
                    // True when the file's versionCode is higher than the installed one, e.g. 12
                    // in the file against 10 installed.
                    info.hasUpdate = installed.versionCode < archive.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    info.installed = false;
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure while parsing keeps the partly filled info instead of dropping the
            // file.
            e.printStackTrace();
        }
        return info;
    }

    /** Deletes the ticked files and takes them off the list. */
    public void deleteSelected() {
        // The ticked rows are copied into their own list first, so removals made in the loop do
        // not disturb the iteration.
        ArrayList<AppInfo> checked = adapter.getCheckedItems();
        for (AppInfo apk : checked) {
            File file = new File(apk.filePath);
            // A file that is already gone counts as deleted and leaves the list; a failed delete
            // keeps the row and its tick.
            if (!file.exists() || file.delete()) {
                adapter.removeApp(apk);
            }
        }
        selectedApks = new ArrayList<>();
        selectAll = false;
        // removeApp changes only the flat list, so this regroup is what takes deleted rows off the
        // screen.
        adapter.updateFilter(buildFilter(), false);
        updateCount();
    }

    @Override
    public void onDestroyView() {
        // Set before the view goes, so a running walk returns at its next entry.
        stopped = true;
        super.onDestroyView();
    }
}
