/*
 * Runs the single sign-on page. onCreate registers SsoLoginReceiver for the credential, licence
 * and account-info broadcasts, then starts one account-info query for each sibling sign-in that
 * has an access token. Each query's job id is kept in pendingQueryJobs and mapped to its token,
 * which in turn maps to its OIDCState, so a job id leads back to its account. showAccountList
 * merges the stored sso_list with those states into credentialList and credentialArray and
 * refreshes the adapter; until then a non-cancelable loading dialog is shown. The exits are
 * goToMainUI, goBackToOriginalPage and onDialogCancel, and only the first two clear
 * reportCancelOnFinish.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.sso.OIDCState;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.Utils;
import app.auth.CredentialUtils;
import prefs.AppPrefs;

/**
 * Single sign-on: lists the accounts that this device already knows (the account's credentials
 * the server listed, "sso_list", and the sibling apps' OpenID Connect sign-ins) and signs in with
 * the one tapped. Another account goes to the sign-in page. Extra "from_page" tells where the
 * user came from; the result handling is SsoLoginReceiver's.
 */
public class SsoLoginActivity extends TrackedActivity {
    public static final String TAG = "SsoLoginUI";
    /** 1 while the list is shown normally, 2 while it is being edited. */
    public static int loginState = 1;

    public NetworkJobManager loginManager;
    public int fromPage = -1;
    /**
     * Read from the k_input_ak extra; null when that extra is absent.
     */
    public String authKey;
    public int errorCode;
    public boolean waitingLicenseTransfer;
    /** When the page closes without signing in, the sign-in is reported as cancelled. */
    public boolean reportCancelOnFinish = true;

    /**
     * credentialList and credentialArray hold the same items in the same order, and
     * showAccountList rebuilds both together.
     */
    public final ArrayList<JSONObject> credentialList = new ArrayList<>();
    public JSONArray credentialArray = new JSONArray();
    public SsoLoginAdapter accountAdapter;

    /** Account-info queries of the sibling sign-ins still waiting: job id, and its token. */
    public final HashSet<String> pendingQueryJobs = new HashSet<>();
    /**
     * Maps a job id to its access token; accountStates then maps that token to its OIDCState, so
     * two sign-ins with the same token keep only the later one.
     */
    public final HashMap<String, String> queryJobAccounts = new HashMap<>();
    public final HashMap<String, OIDCState> accountStates = new HashMap<>();
    /**
     * Becomes true only after every query in onCreate has been started.
     */
    public boolean queriesSent;

    public ProgressDialog progressDialog;
    public final SsoLoginReceiver receiver = new SsoLoginReceiver(this);

    /**
     * Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * so the flag is added only in that case.
     */
    public static void launch(int fromPage, Context context) {
        Intent intent = new Intent(context, SsoLoginActivity.class);
        intent.putExtra("from_page", fromPage);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(int fromPage, Context context) {
        launch(fromPage, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.sign_in);
        }
        loginManager = NetworkJobManager.getInstance(this);
        fromPage = getIntent().getIntExtra("from_page", -1);
        authKey = getIntent().getStringExtra("k_input_ak");
        accountAdapter = new SsoLoginAdapter(this, this);
        ListView listView = findViewById(R.id.sso_account_list);
        listView.setAdapter(accountAdapter);
        TextView edit = findViewById(R.id.sso_edit);
        edit.setOnClickListener(new SsoEditToggleListener(this, edit));
        findViewById(R.id.sso_other_account).setOnClickListener(new SsoLoginClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.GetAuthKeyByCredentialRequest.succ");
        filter.addAction("com.pelsavio.GetAuthKeyByCredentialRequest.erro");
        filter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.succ");
        filter.addAction("com.pelsavio.tmmssuite.GetLicenseRequest.erro");
        filter.addAction("com.pelsavio.tmmssuite.QueryAccountInfo.succ");
        filter.addAction("com.pelsavio.tmmssuite.QueryAccountInfo.erro");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The sibling sign-ins are shown with their names once the account server answered.
        for (OIDCState state : CredentialUtils.getSsoAccounts(this)) {
            String token = state.getAccessToken();
            if (TextUtils.isEmpty(token)) {
                continue;
            }
            accountStates.put(token, state);
            String jobId = loginManager.startQueryAccountInfo(token);
            pendingQueryJobs.add(jobId);
            queryJobAccounts.put(jobId, token);
        }
        queriesSent = true;
        // With no sibling sign-ins to look up, the list is built at once; otherwise the loading
        // dialog stays up until showAccountList runs and dismisses it.
        if (pendingQueryJobs.isEmpty()) {
            showAccountList(this);
        } else {
            showLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Releases the receiver registered in onCreate, after any loading dialog has been closed.
        unregisterReceiver(receiver);
    }

    /** Builds the list: the server's credentials, then the sibling sign-ins. */
    public static void showAccountList(SsoLoginActivity host) {
        // Closing the loading dialog here ends the wait started in onCreate.
        host.dismissProgress();
        host.credentialList.clear();
        host.credentialArray = new JSONArray();
        // A missing or empty sso_list adds nothing. If the JSON breaks partway, items read before
        // the error are kept: for "[{...}, 5]" the first object stays and element 5 throws.
        String ssoList = AppPrefs.mmkv.getString("sso_list", null);
        if (!TextUtils.isEmpty(ssoList)) {
            try {
                JSONArray array = new JSONArray(ssoList);
                for (int i = 0; i < array.length(); i++) {
                    host.credentialList.add(array.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each sibling sign-in becomes an item shaped like the stored ones, with null names, email
        // and account id turned into empty strings and is_oidc set to true. These items follow the
        // stored ones in HashMap order, which is not fixed.
        for (OIDCState state : host.accountStates.values()) {
            try {
                JSONObject info = new JSONObject();
                info.put("first_name", state.getFirstName() == null ? "" : state.getFirstName());
                info.put("last_name", state.getLastName() == null ? "" : state.getLastName());
                info.put("email", state.getEmail() == null ? "" : state.getEmail());
                JSONObject item = new JSONObject();
                item.put("credential_id", state.getConsumerAccountId() == null ? "" : state.getConsumerAccountId());
                item.put("access_token", state.getAccessToken());
                item.put("is_oidc", true);
                item.put("account_info", info);
                host.credentialList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (JSONObject item : host.credentialList) {
            host.credentialArray.put(item);
        }
        host.accountAdapter.notifyDataSetChanged();
        Utils.logSevereTagged(TAG, "accounts shown: " + host.credentialList.size());
    }

    /** After a sign-in the main screen opens; withAk also marks the page as left on purpose. */
    public static void goToMainUI(SsoLoginActivity host, boolean withAk) {
        host.dismissProgress();
        // Cleared before finish so that closing the page is not reported as a cancelled sign-in.
        host.reportCancelOnFinish = false;
        host.startActivity(new Intent(host, TmmsSuiteComMainEntry.class));
        host.finish();
    }

    /** A sign-in whose licence stays as it was returns to the page the user came from. */
    public void goBackToOriginalPage() {
        dismissProgress();
        reportCancelOnFinish = false;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Unlike the two exits above, this leaves reportCancelOnFinish set, so this close counts as
     * not signed in.
     */
    public void onDialogCancel() {
        dismissProgress();
        finish();
    }

    /**
     * Returns false when there is no connectivity service, no active network, or the network is
     * not connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Any earlier dialog is closed first, so at most one loading dialog is tracked, and the user
     * cannot cancel it.
     */
    public void showLoading() {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wv_loading));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes further calls do nothing until showLoading runs again.
            progressDialog = null;
        }
    }

    /**
     * Each id maps to a fixed title and message, and every button gets an SsoDialogClickListener
     * or SsoLoginDismissListener with a mode number. Only 1020 has a cancel button, and unknown
     * ids go to the framework.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 10031:
                builder.setTitle(R.string.unable_connect_internet).setMessage(R.string.unable_connect_internet_2)
                        .setPositiveButton(R.string.ok, new SsoLoginDismissListener(this, 1));
                break;
            case 1015:
                builder.setTitle(R.string.could_not_sign_in_account).setMessage(R.string.address_or_password_wrong)
                        .setPositiveButton(R.string.ok, new SsoDialogClickListener(this, 1));
                break;
            case 1040:
                builder.setTitle(R.string.could_not_sign_in_account).setMessage(R.string.auth_local_time_invalid)
                        .setPositiveButton(R.string.ok, new SsoDialogClickListener(this, 1));
                break;
            case 101:
                builder.setTitle(R.string.server_eol_title).setMessage(R.string.server_eol_desc)
                        .setPositiveButton(R.string.ok, new SsoLoginDismissListener(this, 0));
                break;
            case 1020:
                builder.setTitle(R.string.available_license_popup_title).setMessage(R.string.available_license_popup_content)
                        .setPositiveButton(R.string.ok, new SsoDialogClickListener(this, 0))
                        .setNegativeButton(R.string.cancel_button, new SsoDialogClickListener(this, 1));
                break;
            default:
                return super.onCreateDialog(id);
        }
        // Every dialog built here can be closed only through its buttons.
        builder.setCancelable(false);
        return builder.create();
    }
}
