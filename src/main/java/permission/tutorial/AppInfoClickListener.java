/*
 * Click listener that advances the tutorial by calling showNextStep on the host activity of a
 * PermissionListTutorialFragment. The host must be a PermissionTutorialActivity or the cast
 * throws.
 */
package permission.tutorial;

import android.view.View;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

public final class AppInfoClickListener implements View.OnClickListener {
    public final PermissionListTutorialFragment fragment;

    public AppInfoClickListener(PermissionListTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((PermissionTutorialActivity) fragment.getActivity()).showNextStep();
    }
}
