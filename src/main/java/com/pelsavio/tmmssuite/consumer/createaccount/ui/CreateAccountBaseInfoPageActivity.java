/*
 * Runs the first page of account creation: email, two name fields and phone, each validated
 * separately and reporting into its own error TextView. onCreate reads from_page, input_ak and
 * isOverSeat from the launching intent. It wires one shared text watcher, focus handler and click
 * listener to the inputs and buttons, and registers a receiver for account-existence, super-key
 * and account-created broadcasts, which onDestroy unregisters. The country is either the fixed id
 * or picked from a single-choice dialog backed by two parallel resource arrays. Dialog ids 1016
 * and 1030 build server-unavailable and over-seat alerts, and openMainEntry leaves the flow for
 * the main entry screen.
 */
package com.pelsavio.tmmssuite.consumer.createaccount.ui;

import app.Utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppBroadcastReceivers;

import app.callblock.ui.FocusChangeHandler;

import com.google.gson.internal.n_2;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.license.ui.InputAKActivity;
import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;

import broadcast.BroadcastHelper;

import app.security.SecurityUtils;

import app.config.AppUtils;

import app.listener.KeyEventListener;

import accountsetup.CreateAccountTextWatcher;
import app.accountsetup.CreateAccountNextClickListener;
import app.accountsetup.CreateAccountDialogListener;
import app.accountsetup.TransferLicenseClickListener;

import dialog.AlertDialogBuilder;

import app.ui.click2.DebouncedClickListener;

public class CreateAccountBaseInfoPageActivity extends TrackedActivity {
    public static final String TAG = SecurityUtils.getLogTag(CreateAccountBaseInfoPageActivity.class);
    public String countryId;
    /**
     * One watcher instance is attached to all four inputs in onCreate.
     */
    public final CreateAccountTextWatcher textWatcher = new CreateAccountTextWatcher(this, 0);
    /**
     * Index into both country_name_list and country_id_mapping_list, so it must be valid for each
     * array when updateCountry runs.
     */
    public int countryPosition = 0;
    public NetworkJobManager jobManager;
    public EditText emailInput;
    public TextView emailErrorView;
    public TextView signInHintView;
    public EditText name1Input;
    public TextView name1ErrorView;
    public EditText name2Input;
    public TextView name2ErrorView;
    public EditText phoneInput;
    public TextView phoneErrorView;
    public TextView locationView;
    public ProgressDialog progressDialog;
    /**
     * Built with the no-argument constructor while the activity is instantiated, so it is bound to
     * the main thread's looper.
     */
    public final Handler handler = new Handler();
    public int fromPage;
    public String inputAk;
    public android.app.AlertDialog countryDialog = null;
    public boolean locationSet;
    public boolean useDefaultCountry;
    public String accountEmail = "";
    public LinearLayout phoneLayout;
    public boolean isOverSeat = false;

    public final CreateAccountNextClickListener clickListener = new CreateAccountNextClickListener(this);
    public final FocusChangeHandler focusListener = new FocusChangeHandler(this, 1);
    public final AppBroadcastReceivers receiver = new AppBroadcastReceivers(this, 17);
    /**
     * Reset to false on every onResume.
     */
    public boolean resumeHandled = false;

    /**
     * Dismisses only a dialog that is still showing. The field is cleared only after dismiss
     * succeeds. A dialog that is not showing stays referenced, and an exception from dismiss is
     * swallowed with the field left set.
     */
    public static void dismissProgressDialog(CreateAccountBaseInfoPageActivity activity) {
        Dialog dialog = activity.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_first);

        getSupportActionBar().setTitle(getString(R.string.create_an_account));

        locationSet = true;

        this.useDefaultCountry = n_2.E();
        // With either flag true, the fixed id is used and updateCountry is not called here.
        if (this.useDefaultCountry || locationSet) {
            this.countryId = "392";
        }

        jobManager = NetworkJobManager.getInstance(this);
        // -1 means the intent had no from_page. inputAk may be null and is later bound into the
        // over-seat dialog.
        fromPage = getIntent().getIntExtra("from_page", -1);
        inputAk = getIntent().getStringExtra("input_ak");
        isOverSeat = getIntent().getBooleanExtra("isOverSeat", false);

        Utils.logSevere("init view");

        emailInput = findViewById(R.id.et_email);
        name1Input = findViewById(R.id.et_name_1);
        name2Input = findViewById(R.id.et_name_2);
        phoneInput = findViewById(R.id.et_phone);
        emailInput.addTextChangedListener(textWatcher);
        name1Input.addTextChangedListener(textWatcher);
        name2Input.addTextChangedListener(textWatcher);
        phoneInput.addTextChangedListener(textWatcher);
        emailInput.setOnFocusChangeListener(focusListener);
        name1Input.setOnFocusChangeListener(focusListener);
        name2Input.setOnFocusChangeListener(focusListener);
        phoneInput.setOnFocusChangeListener(focusListener);

        emailErrorView = findViewById(R.id.tv_email_error_msg);
        signInHintView = findViewById(R.id.tv_email_sign_in_msg);
        name1ErrorView = findViewById(R.id.tv_name_1_error_msg);
        name2ErrorView = findViewById(R.id.tv_name_2_error_msg);
        phoneErrorView = findViewById(R.id.tv_phone_error_msg);
        // The sign-in hint, location text and Next button share one click listener, each through
        // its own DebouncedClickListener.
        signInHintView.setOnClickListener(new DebouncedClickListener(this.clickListener));
        phoneLayout = findViewById(R.id.ll_create_account_phone);
        locationView = findViewById(R.id.sp_location);
        locationView.setOnClickListener(new DebouncedClickListener(this.clickListener));
        Button button = (Button) findViewById(R.id.btn_next);
        button.setOnClickListener(new DebouncedClickListener(this.clickListener));


        // Only when neither flag is set, this preselects the resource default position and shows
        // its name and id via updateCountry. It then builds, but does not show, the chooser, whose
        // OK, cancel and item clicks go to CreateAccountDialogListener modes 3, 2 and 1.
        if (!locationSet && !useDefaultCountry) {
            this.countryPosition = getResources().getInteger(R.integer.default_country_position);
            updateCountry();
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setTitle(R.string.create_account_choose_location);
            dialog.setPositiveButton(R.string.choose_location_ok, new CreateAccountDialogListener(this, 3));
            dialog.setNegativeButton(R.string.choose_location_cancel, new CreateAccountDialogListener(this, 2));
            dialog.setSingleChoiceItems(R.array.country_name_list, this.countryPosition, new CreateAccountDialogListener(this, 1));

            countryDialog = dialog.create();
        } else {
            // With a fixed country the phone row becomes visible and the location selector is
            // removed from layout.
            phoneLayout.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.GONE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.tmmssuite.start.ExtCheckAccountExistRequest.succ");
        filter.addAction("com.pelsavio.tmmssuite.start.ExtCheckAccountExistRequest.erro");
        filter.addAction("com.pelsavio.tmmssuite.RetrieveSuperKeyRequest.erro");
        filter.addAction("com.pelsavio.tmmssuite.createaccount.success");
        int receiverFlags = AppUtils.receiverFlags;
        // Registered here and unregistered in onDestroy, so receiver mode 17 gets the four actions
        // for the activity's whole lifetime.
        BroadcastHelper.registerReceiver(this, receiver, filter);
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Ids arrive via showDialog. Activity builds each id once and then reuses the dialog, so
        // any state read here is captured at first creation.
        switch(id) {
            case 1016:
                AlertDialogBuilder dialog = new AlertDialogBuilder(this);
                dialog.setTitle(R.string.unable_contact_tm);
                dialog.setMessage(R.string.server_unavailable_msg);
                dialog.setPositiveButton(R.string.ok, new CreateAccountDialogListener(this, 5));
                return dialog.create();
            case 1030:
                // inputAk as it stands when dialog 1030 is first built is bound into the transfer
                // listener.
                String key = inputAk;
                AlertDialogBuilder builder = new AlertDialogBuilder(this);
                builder.setTitle(R.string.over_seat_title);
                builder.message = this.getResources().getString(R.string.over_seat_content4cessp);
                builder.setPositiveButton(R.string.over_seat_left, new TransferLicenseClickListener(0, this, key, this));
                builder.setNeutralButton(R.string.over_seat_right_cessp, new CreateAccountDialogListener(this, 0));
                builder.onKeyListener = new KeyEventListener(this, 3);
                return builder.create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Utils.logSevere("Create account base info page been destory");
        // Failures while unregistering are ignored.
        try {
            AppUtils.unregisterReceiverSafely(this, this.receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumeHandled = false;
    }

    /**
     * A passing address leaves emailErrorView as it was; none of the three validators clears an
     * earlier error on success.
     */
    public final boolean validateEmail() {
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Utils.logSevere("Set email to empty");
            emailErrorView.setText(R.string.input_empty);
            return false;
        }

        if (!AppUtils.matchesPattern(email, "^(?=.{6,80}$)([A-Za-z0-9_\\-]+[\\.])*[A-Za-z0-9_\\-]+@([A-Za-z0-9_\\-]+)\\.([A-Za-z0-9_\\-]+[\\.]?)*([A-Za-z0-9_\\-]*[A-Za-z][A-Za-z])$")) {
            emailErrorView.setText(R.string.invalid_account);
            return false;
        }

        return true;
    }

    /**
     * view must be one of the name inputs; any id other than et_name_1 routes its errors to
     * name2ErrorView.
     */
    public final boolean validateName(View view) {
        String name = ((TextView) view).getText().toString();
        if (TextUtils.isEmpty(name)) {
            if (view.getId() == R.id.et_name_1) {
                name1ErrorView.setText(R.string.input_empty);
            } else {
                name2ErrorView.setText(R.string.input_empty);
            }
            return false;
        }

        // Any text without <, > or & passes, whitespace-only names included; for example, Tom &
        // Ann fails.
        if (!AppUtils.matchesPattern(name, "^[^<>&]*$")) {
            if (view.getId() == R.id.et_name_1) {
                name1ErrorView.setText(R.string.invalid_username);
            } else {
                name2ErrorView.setText(R.string.invalid_username);
            }
            return false;
        }

        return true;
    }

    public final boolean validatePhone() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            phoneErrorView.setText(R.string.input_empty);
            return false;
        }

        // Digits only, 3 to 15 long: 090 passes, while +8190 and 12-34 fail.
        if (!AppUtils.matchesPattern(phone, "^[0-9]{3,15}$")) {
            phoneErrorView.setText(R.string.invalid_phone);
            return false;
        }
        return true;
    }

    /**
     * Starts the main entry screen and finishes this page, removing it from the back stack.
     */
    public final void openMainEntry() {
        startActivity(new Intent(this, TmmsSuiteComMainEntry.class));
        InputAKActivity.H = true;
        finish();
    }

    /**
     * Reads the name and the id at the same countryPosition from two parallel arrays, so both must
     * keep the same order and length. An out-of-range position throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void updateCountry() {
        String[] names = getResources().getStringArray(R.array.country_name_list);
        String country = names[countryPosition];
        this.countryId = getResources().getStringArray(R.array.country_id_mapping_list)[countryPosition];
        locationView.setText(country);
    }
}
