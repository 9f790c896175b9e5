/*
 * Lets the user rename the device. The edit box opens holding the name NetworkJobManager currently
 * has. Save first rejects an empty box. It then checks that an active network reports connected,
 * asks the job manager to send the new name, and shows a cancelable wait dialog. An empty name or
 * a missing connection instead shows one of the two alerts built in onCreateDialog. A receiver
 * filtered on the device-info request's success and error actions is registered in onCreate and
 * unregistered in onDestroy, so those two calls must stay paired. Back and cancel both finish the
 * activity; back also closes any wait dialog first.
 */
package com.pelsavio.tmmssuite.consumer.antitheft.ui;

import app.Utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import broadcast.BroadcastHelper;

import app.security.SecurityUtils;

import app.config.AppUtils;

import listeners.ActivityEventListener;
import listeners.DialogButtonListener;

import app.listener.DialogCancelListener;

import dialog.AlertDialogBuilder;

public class EditDeviceNameActivity extends TrackedActivity {
    public static final String TAG = SecurityUtils.getLogTag(EditDeviceNameActivity.class);
    public EditText deviceNameEdit;
    /**
     * Set from the edit box on every save tap, before the empty check, so it can hold an empty
     * string after a rejected save.
     */
    public String newDeviceName;
    /**
     * Null means no wait dialog is up. onClick uses this to avoid building a second dialog, and
     * onKeyDown resets it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Application context, used by onClick for the connectivity service lookup.
     */
    public Context context;
    public NetworkJobManager jobManager;

    /**
     * Held in a field so the same receiver object that onCreate registers can be unregistered in
     * onDestroy.
     */
    public final AppBroadcastReceivers updateReceiver = new AppBroadcastReceivers(this, 11);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_device_name);
        getSupportActionBar().setTitle(this.getString(R.string.edit_device_name));

        context = getApplicationContext();

        //getting the network job manager instance
        jobManager = NetworkJobManager.getInstance(getApplicationContext());

        deviceNameEdit = findViewById(R.id.ed_device_name);

        // The cursor goes after the last character; for a stored name "Phone", setSelection(5)
        // puts it after the "e". A null or empty stored name leaves the box as the layout defines
        // it.
        String name = jobManager.getDeviceName();
        if (!TextUtils.isEmpty(name)) {
            deviceNameEdit.setText(name);
            deviceNameEdit.setSelection(name.length());
        }

        TextView linkUrl = findViewById(R.id.ldp_link);
        String linkAddress = "http://help.example/antitheft/";
        linkUrl.setText(linkAddress);

        // Both the success and the error action are added, so the receiver hears either outcome of
        // the device-info update.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.UpdateDeviceInfoRequest.succ");
        filter.addAction("com.pelsavio.tmmssuite.UpdateDeviceInfoRequest.erro");
        BroadcastHelper.registerReceiver(this, updateReceiver, filter);
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        AlertDialogBuilder builder = null;
        switch (id) {
            // no network connection
            case 10031:
                builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.unable_contact_tm);
                builder.setMessage(R.string.unable_connect_internet);
                builder.cancelable = true;
                builder.setPositiveButton(R.string.ok, new DialogButtonListener(0));
                // Only the network alert gets a key listener; the empty-name alert has none.
                builder.keyListener = new ActivityEventListener(this, 0);
                return builder.create();
            // empty device name
            case 10032:
                builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.attention);
                builder.setMessage(R.string.device_name_cannot_null);
                builder.cancelable = true;
                builder.setPositiveButton(R.string.ok, new DialogButtonListener(1));
                return builder.create();
            default:
                return null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The field is nulled even if dismiss throws, so a failed dismiss cannot leave a stale
            // dialog that would stop the next save from showing one.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
            finish();
            // Returning true consumes the back key, so the superclass never handles it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true for every view; an id that is neither cancel nor save matches no case and does
     * nothing.
     */
    public boolean onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
                newDeviceName = deviceNameEdit.getText().toString();
                // getText().toString() gives "" rather than null for an empty box, so this catches
                // it; a name of only spaces passes.
                if (TextUtils.isEmpty(newDeviceName)) {
                    showDialog(10032);
                    break;
                }
                // Stays false when there is no ConnectivityManager or no active network, so either
                // case ends in the no-network alert.
                boolean isConnect = false;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null) {
                        isConnect = ni.isConnected();
                        String net = "Netowrk status is " + isConnect;
                        Utils.logWarningTagged(TAG, net);
                    }
                }

                if (isConnect) {
                    // The request starts before the dialog check, so each connected save sends the
                    // name even while a wait dialog is already up; only the dialog is not built
                    // twice.
                    jobManager.startUpdateDisplayName(false, newDeviceName);
                    if (progressDialog != null) {
                        break;
                    }
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(R.string.wait));
                    progressDialog.setIndeterminate(true);
                    // Cancelable, so the dialog can be dismissed by the user; the cancel and key
                    // listeners below receive those events.
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogCancelListener(this, 4));
                    progressDialog.setOnKeyListener(new ActivityEventListener(this,1));
                    // A failure to show is only printed; the field still holds the dialog, so
                    // later saves will not build another.
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showDialog(10031);
                }
                break;
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterReceiver(this, updateReceiver);
    }
}
