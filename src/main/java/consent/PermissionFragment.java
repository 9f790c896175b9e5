/*
 * Shows a notice fragment and, once prepare() has wired its button, stores the acceptance flag
 * picked by kind, removes itself from AllowPermissionsActivity and calls that activity's
 * backToActivity. The host must set kind before the tap and call prepare() after onCreateView,
 * which takes the button reference. start() only reveals a view that already exists.
 */
package consent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.permission.AllowPermissionsActivity;

import app.callblock.CallBlockStore;
import network.NetworkUtils;

/**
 * The data collection notice of the scam call check (kind 0) or the fraud buster (kind 1):
 * accepting it stores "saga_dcn_accepted" (CallBlockStore) or "fraud_buster_dcn_accepted"
 * (NetworkUtils.prefs) and the permissions screen goes on.
 */
public class PermissionFragment extends Fragment {
    private View acceptButton;

    /** 0 scam call check, 1 fraud buster. */
    public int kind;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_collection_notice, container, false);
        this.acceptButton = view.findViewById(R.id.dcn_accept);
        return view;
    }

    /** Hooks up the accept button. */
    public void prepare() {
        // Before onCreateView the button is null, so the call wires nothing and is not retried.
        if (this.acceptButton == null) {
            return;
        }
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any kind other than 1, including the default 0, writes the scam call flag.
                if (kind == 1) {
                    NetworkUtils.getPrefs().encode("fraud_buster_dcn_accepted", true);
                } else {
                    CallBlockStore.store.putBoolean("saga_dcn_accepted", true);
                }
                // With any other host the flag is still stored, but the fragment stays in place.
                if (getActivity() instanceof AllowPermissionsActivity) {
                    AllowPermissionsActivity activity = (AllowPermissionsActivity) getActivity();
                    // The container is hidden at once because the removal below is committed
                    // asynchronously; commitAllowingStateLoss avoids the IllegalStateException
                    // that commit() throws after the activity has saved its state.
                    activity.fragmentContainer.setVisibility(View.GONE);
                    activity.getSupportFragmentManager().beginTransaction().remove(PermissionFragment.this)
                            .commitAllowingStateLoss();
                    activity.backToActivity();
                }
            }
        });
    }

    /** Shows the notice. */
    public void start() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }
}
