/*
 * Hides the first prompt bar and adds one to the shared prompt count, storing it; from 0 the next
 * refresh shows the second prompt instead.
 */
package app.listener;

import android.view.View;

import prefs.AppPrefs;

public final class PromptCloseListener implements View.OnClickListener {
    public final EvriVoStatusController owner;

    public PromptCloseListener(EvriVoStatusController evriVoStatusController) {
        owner = evriVoStatusController;
    }

    @Override
    public void onClick(View v) {
        owner.promptBar.setVisibility(View.GONE);
        owner.promptTime++;
        AppPrefs.store.putInt("evrivo_prompt_time", owner.promptTime);
    }
}
