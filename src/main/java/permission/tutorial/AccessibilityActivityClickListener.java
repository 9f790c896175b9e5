/*
 * Click handler that tells the hosting PermissionTutorialActivity to show its next step.
 * ImageOnlyTutorialFragment attaches it to its blinking point, and the cast fails under any other
 * activity.
 */
package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

public final class AccessibilityActivityClickListener implements View.OnClickListener {

    public final ImageOnlyTutorialFragment fragment;

    public AccessibilityActivityClickListener(ImageOnlyTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((PermissionTutorialActivity) fragment.getActivity()).showNextStep();
    }
}
