/*
 * Shows the Secret Snap page inside LostDeviceProtectionActivity. It binds the switch to the
 * stored "snoop_camera_switch_status" flag and the option rows to debounced click handlers. On
 * every resume, Controller.refresh checks the host's camera permission flags: if a permission
 * request is pending and the permissions are still missing, it turns the switch off.
 * updatePermissionState then enables or dims the options and shows either the hint or the
 * permission prompt. permissionRequested is cleared on every refresh.
 */
package snoop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.antitheft.ui.LostDeviceProtectionActivity;

import app.report.listener.ReportDetailActionCallback;
import app.ui.click2.DebouncedClickListener;
import prefs.AppPrefs;

/**
 * The Secret Snap page of lost device protection: when someone types a wrong password, the front
 * camera takes a photo. Its switch (ReportDetailActionCallback kind 4) needs the camera and overlay
 * permissions and a signed-in account; the options open the photos taken, the mail address they go
 * to and the number of wrong attempts before a photo.
 */
public final class SecretSnapFragment extends Fragment {
    public LostDeviceProtectionActivity hostActivity;
    public Context context;
    public View cameraOption;
    public View hintView;
    public TextView permissionView;
    public SwitchCompat snapSwitch;
    public boolean permissionRequested = false;
    public boolean needsRefresh = false;
    public final Controller controller = new Controller();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast ties the fragment to LostDeviceProtectionActivity; any other host throws
        // ClassCastException here.
        this.hostActivity = (LostDeviceProtectionActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_secret_snap, container, false);
        cameraOption = root.findViewById(R.id.layout_snap_options);
        hintView = root.findViewById(R.id.tv_snap_hint);
        permissionView = root.findViewById(R.id.tv_snap_permission);
        snapSwitch = root.findViewById(R.id.switch_secret_snap);
        // The stored state is applied before the listener is attached, so restoring it does not
        // fire the toggle callback.
        snapSwitch.setChecked(AppPrefs.mmkv.getBoolean("snoop_camera_switch_status", false));
        snapSwitch.setOnCheckedChangeListener((button, checked) ->
                new ReportDetailActionCallback(this, 4).onToggle(button, checked, true));
        root.findViewById(R.id.tv_snap_photos).setOnClickListener(new DebouncedClickListener(new PhotoClickListener(this)));
        root.findViewById(R.id.tv_snap_email).setOnClickListener(new DebouncedClickListener(new EditEmailClickListener(this)));
        root.findViewById(R.id.tv_snap_attempts).setOnClickListener(new DebouncedClickListener(new IncorrectAttemptClickListener(this)));
        root.findViewById(R.id.tv_snap_permission).setOnClickListener(new DebouncedClickListener(new FragmentButtonListener(this)));
        root.findViewById(R.id.tv_snap_help).setOnClickListener(new DebouncedClickListener(new SnapshotClickListener(this)));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up permission changes made while the page was hidden, for
        // example on the system permission screen.
        controller.refresh();
    }

    /**
     * Shows what the camera permissions allow ([flags] from getCameraPermissionFlags): the
     * options are usable only while the switch is on and the permissions are there.
     */
    public void updatePermissionState(int flags) {
        boolean granted = LostDeviceProtectionActivity.isCameraFlag(flags);
        boolean on = AppPrefs.mmkv.getBoolean("snoop_camera_switch_status", false);
        // With the switch on but permissions missing, the options are disabled at 40 percent
        // opacity and the permission text shows. With the switch off, the options are dimmed the
        // same way and only the hint shows.
        cameraOption.setEnabled(on && granted);
        cameraOption.setAlpha(on && granted ? 1f : 0.4f);
        permissionView.setVisibility(on && !granted ? View.VISIBLE : View.GONE);
        hintView.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /** Shows the page's state again. */
    public final class Controller {
        public void refresh() {
            // There is nothing to update before onCreateView has run or after the view is gone.
            if (hostActivity == null || getView() == null) {
                return;
            }
            if (permissionRequested && !LostDeviceProtectionActivity.isCameraFlag(hostActivity.getCameraPermissionFlags())) {
                // The permissions were asked for and not given: the switch goes back off.
                AppPrefs.mmkv.putBoolean("snoop_camera_switch_status", false);
                // The listener is attached by now, so this change also fires the kind-4 callback
                // with false.
                snapSwitch.setChecked(false);
            }
            // Cleared on every refresh, so only the first resume after a request can turn the
            // switch off.
            permissionRequested = false;
            updatePermissionState(hostActivity.getCameraPermissionFlags());
        }
    }
}
