/*
 * Inflates the settings layout, keeps its switch and two text views in fields, and shows the
 * stored setting with a matching status text. Switch changes go to CheckedChangeListener (kind 0)
 * and taps on the whole row go to FragmentToggleListener; both hold this fragment.
 */
package app.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import prefs.AppPrefs;

/**
 * The pay guard's settings page: whether apps on the cards are checked also when they are opened
 * without the pay guard ("check_risks_without_evrivo", on unless turned off).
 */
public class EvriVoSettingsFragment extends Fragment {
    public CompoundButton toggleSwitch;
    public TextView statusText;
    public TextView approvedNumText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evrivo_settings_fragment, container, false);
        toggleSwitch = view.findViewById(R.id.switch_check_without_evrivo);
        statusText = view.findViewById(R.id.tv_check_without_evrivo_status);
        approvedNumText = view.findViewById(R.id.tv_evrivo_approved_num);
        boolean enabled = AppPrefs.store.getBoolean("check_risks_without_evrivo", true);
        // The switch and status text are set before any listener is attached, so showing the
        // stored state triggers no listener.
        toggleSwitch.setChecked(enabled);
        statusText.setText(getString(enabled ? R.string.enabled : R.string.disabled));
        // Attached only after setChecked, so only later changes reach it.
        toggleSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        // Handles taps anywhere on the row, not only on the switch itself.
        view.findViewById(R.id.rl_check_without_evrivo).setOnClickListener(new FragmentToggleListener(this));
        return view;
    }
}
