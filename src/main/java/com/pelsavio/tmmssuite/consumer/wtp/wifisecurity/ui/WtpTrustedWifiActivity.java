/*
 * Shows trusted Wi-Fi records from a TrustedWifiViewModel in the BaseListActivity list screen,
 * which calls back here to delete one record, delete all, or set the action bar. Deleting all
 * queues a DelayedAction on the Wi-Fi store's single executor. Removing one passes the record's
 * bssid to a static view-model method. Selecting an item and an empty list do nothing.
 */
package com.pelsavio.tmmssuite.consumer.wtp.wifisecurity.ui;

import app.callblock.ui.LogItemAdapter;

import android.os.Bundle;

import app.Utils;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.DelayedAction;
import com.pelsavio.uicomponent.BaseListActivity;

import app.history.TrustedWifiViewModel;

import app.network.NetworkUtils;

import app.data.store.WifiStore;

import wifi.TrustedWifiRecord;

import data.wifi.WifiUseCase;

public class WtpTrustedWifiActivity extends BaseListActivity<TrustedWifiRecord> {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Created in onCreate. Its trustedWifi data is what the list binds to.
     */
    public TrustedWifiViewModel whiteListManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Utils.logSevereTagged("WtpTrustedWifiActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        whiteListManager = new TrustedWifiViewModel();
        setListAdapter(new LogItemAdapter(this, this, R.layout.base_log_item, 11));
        bindListData(whiteListManager.trustedWifi);
        // Plural resource, so the deletion text is picked by the number of records involved.
        deleteDescResId = R.plurals.wifi_trust_delete_plural_desc;
    }

    @Override
    public final void onItemSelected(final Object object) {
    }

    @Override
    public final void deleteAll() {
        // The store work runs on the store's executor, not the main thread. The value 15 selects
        // the task that DelayedAction performs.
        WifiStore store = ((WifiUseCase) NetworkUtils.wifiUseCase.getValue()).wifiRepository;
        store.helper.singleExecutor.execute(new DelayedAction(store, 15));
    }

    @Override
    public final void removeItem(Object item) {
        // The cast assumes every list item is a TrustedWifiRecord; anything else throws
        // ClassCastException.
        final TrustedWifiRecord info = (TrustedWifiRecord) item;
        TrustedWifiViewModel.insertWifi(info.bssid);
    }

    @Override
    public final void onListEmpty() {
    }

    @Override
    public final void initActionBar4() {
        // The title is a fixed string resource, independent of the list contents.
        Utils.logSevereTagged("WtpTrustedWifiActivity", "initActionBar()");
        getSupportActionBar().setTitle(R.string.white_list);
    }
}
