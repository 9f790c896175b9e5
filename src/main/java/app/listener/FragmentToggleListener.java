/*
 * Click handler that flips the EvriVo settings fragment's toggle switch and sets the status text
 * to the enabled or disabled string for the new state.
 */
package app.listener;

import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

final public class FragmentToggleListener implements View.OnClickListener
{
    final public EvriVoSettingsFragment fragment;

    public FragmentToggleListener(final EvriVoSettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v)
    {
        final int msg;
        final EvriVoSettingsFragment fragment = this.fragment;
        // The text follows the new state, so a checked switch becomes unchecked and shows the
        // disabled string.
        if (fragment.toggleSwitch.isChecked())
        {
            fragment.toggleSwitch.setChecked(false);
            msg = R.string.disabled;
        }
        else
        {
            fragment.toggleSwitch.setChecked(true);
            msg = R.string.enabled;
        }
        fragment.statusText.setText(fragment.getString(msg));
    }
}
