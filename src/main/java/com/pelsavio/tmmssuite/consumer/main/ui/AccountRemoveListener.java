/*
 * Confirms removal of one saved account from the SSO login screen: it drops the entry at a fixed
 * index from the activity's credential list and refreshes the adapter. It leaves the page once
 * nothing remains. It then either asks NetworkJobManager to delete the account's credentials or
 * appends the record string to the JSON list stored under "records".
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.DialogInterface;

import app.auth.RecordStore;
import navigation.ActivityNavigator;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import java.util.ArrayList;

public final class AccountRemoveListener implements DialogInterface.OnClickListener
{
    public final int index;
    public final SsoLoginActivity activity;
    public final boolean fromRecords;
    public final String credentialAccount;
    public final String record;

    public AccountRemoveListener(int index, SsoLoginActivity activity, String account, String record, boolean fromRecords)
    {
        this.activity = activity;
        this.index = index;
        this.fromRecords = fromRecords;
        this.credentialAccount = account;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ArrayList records = activity.credentialList;
        // index must lie within credentialList, or ArrayList.remove throws before any of the
        // cleanup below runs.
        records.remove(index);
        int remainSize = records.size();
        if (remainSize > 0) {
            activity.accountAdapter.notifyDataSetChanged();
        } else {
            activity.accountAdapter.notifyDataSetChanged();
            // With the list empty, page 105 opens and the activity finishes; the deletion below
            // still runs because finish() does not end this method.
            ActivityNavigator.startPage(activity, 105, null);
            activity.reportCancelOnFinish = false;
            activity.finish();
        }
        if (!fromRecords) {
            NetworkJobManager.getInstance(activity).startDeleteAccountCredentials(credentialAccount);
        } else {
            // A null or empty record stores nothing.
            if (record == null || record.length() == 0)
                return;

            ArrayList list = RecordStore.loadRecords();
            list.add(record);
            RecordStore.mmkv.encode("records", new com.google.gson.Gson().toJson(list));
        }
    }
}
