/*
 * Saves a switch's checked state to AppPrefs under a key chosen by kind. Kind 0 stores the EvriVo
 * risk-check setting and updates the owning settings fragment's status text. Kind 1 stores the
 * fingerprint-unlock setting and logs it. Any other kind does nothing.
 */
package app.listener;

import android.widget.CompoundButton;

import app.Utils;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import prefs.AppPrefs;

final public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final public Object owner;

    final public int kind;

    public CheckedChangeListener(final Object owner, final int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton button, final boolean checked)
    {
        final boolean isChecked = checked;
        final int kind = this.kind;
        switch(kind)
        {
            case 0:
                // The preference is written before owner is cast and the text updated, so the
                // value is saved even if that later UI step fails.
                AppPrefs.store.putBoolean("check_risks_without_evrivo", isChecked);
                final EvriVoSettingsFragment fragment = (EvriVoSettingsFragment)this.owner;
                final int msg;
                if (isChecked)
                { msg = R.string.enabled; }
                else
                { msg = R.string.disabled; }
                fragment.statusText.setText(fragment.getString(msg));
            break;
            // owner is not used here; this is the last case, so it needs no break.
            case 1:
                AppPrefs.store.putBoolean("use_fingerprint_for_unlock", isChecked);
                Utils.logNotice("TMMS Fingerprint Settings: " + isChecked + " , " + AppPrefs.fingerprintStatus());
        }
    }

}
