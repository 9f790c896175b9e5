/*
 * Fragment showing which parts of remote control are set up, with a tap target for each missing
 * part. onCreateView binds the status views and wires the controls. updateState reads the current
 * state and repaints the views. It runs on every onResume and after every activity result, so the
 * page reflects what was changed in the screens it opens.
 */
package app.lockscreen.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditDeviceNameActivity;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.EditLockMessage;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LocationServiceAlert;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;
import com.pelsavio.tmmssuite.featurelocker.receiver.TMMSDeviceAdminReceiver;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import app.security.SecurityUtils;
import app.ui.click.ClickHandler;
import app.ui.click2.DebouncedClickListener;

/**
 * The remote control page of lost device protection: whether the device can be located, locked
 * and wiped from the account's web console (signed in, device administrator, the permissions),
 * with the ways to set each up, and the device name and lock screen message.
 */
public final class AdminFragment extends Fragment {
    public static final String TAG = SecurityUtils.getLogTag(AdminFragment.class);
    /**
     * Set in onAttach and used as the Context for every Intent built here, so the click handlers
     * rely on the fragment being attached.
     */
    public Context hostContext;
    public boolean deviceAdminActivated = false;
    public boolean waitingForAdmin = false;
    public TextView statusView;
    public TextView adminView;
    public TextView permissionView;
    public TextView signInView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ldp_admin, container, false);
        statusView = root.findViewById(R.id.tv_ldp_status);
        adminView = root.findViewById(R.id.tv_ldp_admin);
        permissionView = root.findViewById(R.id.tv_ldp_permission);
        signInView = root.findViewById(R.id.tv_ldp_sign_in);
        adminView.setOnClickListener(new DebouncedClickListener(v -> requestDeviceAdmin()));
        permissionView.setOnClickListener(new DebouncedClickListener(new ClickHandler(this, 9)));
        // The sign-in control relies on the host being LostDeviceProtectionActivity, which
        // supplies startLogin.
        signInView.setOnClickListener(new DebouncedClickListener(v -> ((LostDeviceProtectionActivity) getActivity()).startLogin()));
        root.findViewById(R.id.tv_ldp_device_name).setOnClickListener(new DebouncedClickListener(
                v -> startActivity(new Intent(hostContext, EditDeviceNameActivity.class))));
        root.findViewById(R.id.tv_ldp_lock_message).setOnClickListener(new DebouncedClickListener(
                v -> startActivity(new Intent(hostContext, EditLockMessage.class))));
        root.findViewById(R.id.tv_ldp_location).setOnClickListener(new DebouncedClickListener(
                v -> startActivity(new Intent(hostContext, LocationServiceAlert.class))));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so the page picks up changes made in settings or in the
        // screens opened from here.
        updateState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also refreshed after any result, such as the admin request with code 4. resultCode is
        // not checked, because updateState reads the state afresh either way.
        updateState();
    }

    /** Asks the user to make the app a device administrator (to lock and wipe remotely). */
    public void requestDeviceAdmin() {
        waitingForAdmin = true;
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(hostContext, TMMSDeviceAdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.ldp_admin_explanation));
        // Request code 4 comes back through onActivityResult, which repaints the page whether the
        // user accepted or declined.
        startActivityForResult(intent, 4);
    }

    /** Shows what is set up and what is still missing. */
    public void updateState() {
        LostDeviceProtectionActivity activity = (LostDeviceProtectionActivity) getActivity();
        // getActivity is null while detached, and getView is null outside the view's lifetime; in
        // either case there are no views to update, so nothing is done.
        if (activity == null || getView() == null) {
            return;
        }
        deviceAdminActivated = androidx.work.t_2.i(activity);
        if (deviceAdminActivated) {
            androidx.work.t_2.h(activity, null);
        }
        boolean signedIn = NetworkJobManager.getInstance(activity).isLogin();
        // checkPermissionMask judges the activity's permission flags; false keeps the permission
        // control visible.
        boolean ready = LostDeviceProtectionActivity.checkPermissionMask(activity.getPermissionFlags());
        adminView.setText(deviceAdminActivated ? R.string.ldp_admin_on : R.string.ldp_admin_off);
        // Once admin is on, the control is disabled, since there is nothing left to grant.
        adminView.setEnabled(!deviceAdminActivated);
        permissionView.setVisibility(ready ? View.GONE : View.VISIBLE);
        signInView.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        // The status shows on only when all three hold. For example, signed in with admin on but a
        // permission missing still shows off.
        statusView.setText(signedIn && deviceAdminActivated && ready ? R.string.ldp_status_on : R.string.ldp_status_off);
    }
}
