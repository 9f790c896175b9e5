/*
 * Lists the launchable, enabled system apps. A background thread walks the installed applications,
 * builds one record for each match and posts it to a handler bound to this activity, then posts a
 * final message. The adapter keeps the records in the order they are added, shows each one by
 * name, and can total their sizes.
 */
package com.pelsavio.appmanager.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.apkinfo.EnabledAppInfo;
import app.weltetec.MessageHandler;

/**
 * The pre-installed apps that are still enabled, with the space they take. They are read on a
 * worker thread and handed to the screen through MessageHandler (type 3: what 1 one app, 2 done).
 */
public class PreInstalledAppsActivity extends TrackedActivity {
    public PreInstalledAdapter adapter;
    public View loadingView;
    public TextView memoryText;
    private MessageHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_installed_apps);
        this.loadingView = findViewById(R.id.pre_installed_loading);
        this.memoryText = (TextView) findViewById(R.id.pre_installed_memory);
        this.adapter = new PreInstalledAdapter(this);
        ((ListView) findViewById(R.id.pre_installed_list)).setAdapter(this.adapter);
        // Handler type 3 is the variant that feeds this screen. The worker thread only posts
        // messages to it and never touches views directly.
        this.handler = new MessageHandler(this, 3);
        final PackageManager pm = getPackageManager();
        // Listing packages, loading labels and reading file sizes can block, so this work runs off
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                for (ApplicationInfo app : apps) {
                    // An app is kept only if it is a system app, is enabled and has a launcher
                    // intent. For example, a system service with no launcher entry is skipped.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 || !app.enabled
                            || pm.getLaunchIntentForPackage(app.packageName) == null) {
                        continue;
                    }
                    EnabledAppInfo info = new EnabledAppInfo();
                    info.pkgName = app.packageName;
                    info.appName = String.valueOf(app.loadLabel(pm));
                    info.enabled = true;
                    info.flags = app.flags;
                    // The size is only the length of the APK at sourceDir, not its data or cache.
                    // A null sourceDir counts as 0 bytes.
                    info.totalSize = app.sourceDir == null ? 0 : new File(app.sourceDir).length();
                    // One message is sent per app, with what 1 and the record as obj.
                    Message.obtain(handler, 1, info).sendToTarget();
                }
                // Both kinds of message go to the same handler queue in send order, so what 2
                // arrives after every what 1 message. It is also sent when no app matched.
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /** Rows of the list: app name per row. */
    public static final class PreInstalledAdapter extends BaseAdapter {
        private final Context context;
        private final ArrayList<EnabledAppInfo> items = new ArrayList<>();

        public PreInstalledAdapter(Context context) {
            this.context = context;
        }

        /**
         * Passing false lets a caller add many rows without redrawing after each one and then call
         * refresh once.
         */
        public void addApp(EnabledAppInfo info, boolean notify) {
            this.items.add(info);
            if (notify) {
                notifyDataSetChanged();
            }
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        /** Bytes the listed apps take. */
        public long getMemoryUsed() {
            // Sizes are added as longs. An empty list gives 0.
            long total = 0;
            for (EnabledAppInfo info : this.items) {
                total += info.totalSize;
            }
            return total;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its text is rewritten.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(this.items.get(position).appName);
            return view;
        }
    }
}
