/*
 * Hides the second prompt bar and adds one to the shared prompt count, storing it; from 1 the next
 * refresh shows tip text 3, and from 2 the prompt stays hidden.
 */
package app.listener;

import android.view.View;

import prefs.AppPrefs;

public final class Prompt2CloseListener implements View.OnClickListener {
    public final EvriVoStatusController owner;

    public Prompt2CloseListener(EvriVoStatusController evriVoStatusController) {
        owner = evriVoStatusController;
    }

    @Override
    public void onClick(View v) {
        owner.prompt2Bar.setVisibility(View.GONE);
        owner.promptTime++;
        AppPrefs.store.putInt("evrivo_prompt_time", owner.promptTime);
    }
}
