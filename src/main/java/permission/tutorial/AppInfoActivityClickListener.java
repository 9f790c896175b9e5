package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

/**
 * Advances the tutorial. The cast requires an attached PermissionTutorialActivity.
 */
public final class AppInfoActivityClickListener implements View.OnClickListener {

    public final DrawableTutorialFragment fragment;

    public AppInfoActivityClickListener(DrawableTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((PermissionTutorialActivity) fragment.getActivity()).showNextStep();
    }
}
