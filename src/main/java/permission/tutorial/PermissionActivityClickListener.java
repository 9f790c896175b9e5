/*
 * Click handler for AccessibilityTutorialFragment's repeat button. It advances the hosting
 * PermissionTutorialActivity to its next step, and the cast fails under any other activity.
 */
package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

public final class PermissionActivityClickListener implements View.OnClickListener {

    public final AccessibilityTutorialFragment fragment;

    public PermissionActivityClickListener(AccessibilityTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((PermissionTutorialActivity) fragment.getActivity()).showNextStep();
    }
}
