/*
 * A click listener holding the shortcut activity. It hides the fragment container, restores the
 * cards' title and info icon, and removes itself from the icon. A second tap on the icon then does
 * nothing until some other code sets a new listener.
 */
package app.listener;

import android.view.View;

import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

/** The shortcut window's back icon while history or settings shows: back to the cards. */
public final class ExclamationClickAction implements View.OnClickListener {
    public final EvriVoShortCutActivity activity;

    public ExclamationClickAction(EvriVoShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.fragmentContainer.setVisibility(View.GONE);
        activity.titleText.setText(R.string.evrivo_shortcut_title);
        activity.exclamationIcon.setImageResource(R.drawable.evrivo_shortcut_info);
        activity.exclamationIcon.setOnClickListener(null);
    }
}
