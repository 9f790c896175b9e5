/*
 * Handles clicks for two controls on EvriVoLauncherFragment, and the action code given at
 * construction picks what a click does: action 0 replays the owner's emptyAddLottieClose
 * animation, and any other value opens EvriVoAppAddActivity from the owner's activity.
 */
package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelsavio.billingsecurity.ui.EvriVoAppAddActivity;

public final class AppAddClickListener implements View.OnClickListener {
    public final EvriVoLauncherFragment owner;
    public final int action;

    public AppAddClickListener(EvriVoLauncherFragment launcherFragment, int i) {
        action = i;
        owner = launcherFragment;
    }

    @Override
    public final void onClick(View v) {
        // Only action 0 plays the animation; every other value, such as 1 or 5, opens the add
        // screen.
        switch (action) {
            case 0: {
                owner.emptyAddLottieClose.playAnimation();
                break;
            }
            default: {
                int i = EvriVoLauncherFragment.DEFAULT_POSITION;
                Activity activity = owner.getActivity();
                Intent intent = new Intent(activity, EvriVoAppAddActivity.class);

                activity.startActivity(intent);
                break;
            }
        }
    }
}
