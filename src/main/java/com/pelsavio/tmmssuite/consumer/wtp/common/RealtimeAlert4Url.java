/*
 * Shows a floating alert that lists URLs, one row per unique address, newest first. onCreate sets
 * up a non-modal window, an overlay when permitted, plus the adapter and views, then runs
 * handleIntent; onNewIntent runs handleIntent for each later alert. URLs without a source package
 * go into the shown list, while those with a package are kept per package and copied in. Empty
 * subclasses share this code, and their simple class name plus the block type pick the title,
 * button text and allow-URL link.
 */
package com.pelsavio.tmmssuite.consumer.wtp.common;

import app.Utils;
import app.config.AppUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import config.WindowUtils;
import app.config.AppPermissionUtils;

import app.result.DomainResult;

import webblock.AllowUrlListener;
import webblock.CancelListener;

import app.ui.click2.DebouncedClickListener;

public class RealtimeAlert4Url extends BaseActivity {
    public SimpleAdapter adapter = null;
    /**
     * Backs the adapter directly, so it is only changed in place, and the adapter is notified
     * after each change.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Maps a package name to its own list of URL rows, kept for the life of the activity.
     */
    public final HashMap itemsByPackage = new HashMap();
    public Button cancelButton;
    public TextView allowUrlView;
    public String url;
    public String blockType;
    public TextView titleView;
    public TextView suggestionView;
    public ImageView iconView;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Inserts url at index 0 as a map under item_name, unless a row already holds an equal name.
     * An empty or null url skips the search and is always added. Example: from [b.com], adding
     * a.com gives [a.com, b.com], and adding b.com again leaves the list unchanged.
     */
    public static void addUniqueItem(String url, List list) {
        boolean contained = false;
        if (!TextUtils.isEmpty(url)) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Map item = (Map)iterator.next();
                String _name = (String) item.get("item_name");
                if (!TextUtils.isEmpty(_name) && _name.equals(url)) {
                    contained = true;
                    break;
                }
            }
        }

        if (!contained) {
            HashMap _itemMap = new HashMap();
            _itemMap.put("item_name", url);
            Utils.logDiagnosticTagged("RealtimeAlert4Url", "Add: " + url);
            list.add(0, _itemMap);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    public final void handleIntent(Intent newIntent) {
        String pkgName = newIntent.getStringExtra("ACTION_DATA_PKG");
        this.url = newIntent.getStringExtra("ACTION_DATA_URL");
        int _idx = this.url.indexOf("://");
        if (_idx > 0) {
            this.url = this.url.substring(_idx + 3);
        }

        Utils.logDiagnosticTagged("RealtimeAlert4Url", "onNewIntent: " + this.url + ", pkg: " + pkgName);
        // Without a package, the row goes straight into the shown list, which may still hold the
        // last package's copy.
        if (TextUtils.isEmpty(pkgName)) {
            addUniqueItem(this.url, this.items);
        } else {
            List _items = (List)this.itemsByPackage.get(pkgName);
            if (_items == null) {
                _items = new ArrayList();
                this.itemsByPackage.put(pkgName, _items);
            }
            addUniqueItem(this.url, _items);
            // Refills the shown list from this package's list, so only that app's URLs appear.
            this.items.clear();
            this.items.addAll(_items);
            Drawable _icon = AppUtils.getAppIcon(pkgName);
            if (_icon != null) {
                this.iconView.setImageDrawable(_icon);
            }
        }

        this.updateTitleText();
        String className = this.getClass().getSimpleName();
        // The allow-URL variant needs a class name containing Line, Twitter, FaceBook, Messenger,
        // Instagram or Snapchat, and a block type other than type names 1 and 3. blockType is read
        // only from the intent seen in onCreate.
        if (!TextUtils.isEmpty(className) && !DomainResult.typeName(1).equals(this.blockType) && !DomainResult.typeName(3).equals(this.blockType) && (className.contains("Line") || className.contains("Twitter") || className.contains("FaceBook") || className.contains("Messenger") || className.contains("Instagram") || className.contains("Snapchat"))) {
            this.titleView.setText(R.string.im_block_title);
            this.cancelButton.setText(R.string.close);
            this.allowUrlView.setVisibility(View.VISIBLE);
        } else {
            this.updateTitleText();
            this.cancelButton.setText(R.string.i_got_it);
            this.allowUrlView.setVisibility(View.GONE);
        }

        // Needed because the list was changed in place behind the adapter.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // NOT_TOUCH_MODAL passes touches outside the window to whatever lies behind it, while
        // WATCH_OUTSIDE_TOUCH still reports them here as outside events.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        this.setContentView(R.layout.realtimealert4url);
        WindowUtils.initWindow(this);
        Intent intent = this.getIntent();
        this.blockType = intent.getStringExtra("DATA_BLOCK_TYPE");
        // The window type changes only with overlay permission. API 26 and later need
        // TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT, and if setType fails the error
        // is printed and the normal window kept.
        if (AppPermissionUtils.canDrawOverlays(this)) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ListView listView = this.findViewById(R.id.url_list);
        listView.setDividerHeight(0);
        // The adapter's single key, item_name, must match the key that addUniqueItem writes.
        this.adapter = new SimpleAdapter(this, this.items, R.layout.realtimealert4url_item, new String[]{"item_name"}, new int[]{R.id.item_name});
        listView.setAdapter(this.adapter);
        this.iconView = this.findViewById(R.id.img_icon);
        this.titleView = this.findViewById(R.id.tv_title);
        this.suggestionView = this.findViewById(R.id.tv_suggestion);
        this.cancelButton = this.findViewById(R.id.dialog_btn_cancel);
        this.allowUrlView = this.findViewById(R.id.tv_allow_url);
        // handleIntent uses the adapter and every view, so it must come after they are set up.
        this.handleIntent(intent);
        this.cancelButton.setOnClickListener(new DebouncedClickListener(new CancelListener(this)));
        this.allowUrlView.setOnClickListener(new DebouncedClickListener(new AllowUrlListener(this)));
    }

    public final void updateTitleText() {
        // Exactly one row picks the singular strings; zero or several rows pick the plural ones.
        if (this.items.size() == 1) {
            this.titleView.setText(R.string.website_alert_singular);
            this.suggestionView.setText(R.string.website_alert_suggestion_singular);
        } else {
            this.titleView.setText(R.string.website_alert);
            this.suggestionView.setText(R.string.website_alert_suggestion);
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the shown rows; the per-package lists are left as they are.
        this.items.clear();
    }
}
