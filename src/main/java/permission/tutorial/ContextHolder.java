/*
 * Abstract base that exposes a Context field. The no-argument constructor leaves it null, and the
 * other stores the given tutorial activity.
 */
package permission.tutorial;

import android.content.Context;

import com.pelsavio.tmmssuite.consumer.main.ui.Tutorial.PermissionTutorialActivity;

public abstract class ContextHolder {

    public Context context;

    public ContextHolder() {
    }

    public ContextHolder(PermissionTutorialActivity activity) {
        this.context = activity;
    }
}
