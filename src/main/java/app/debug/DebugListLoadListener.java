/*
 * Completion callback for a task started from MoreDebugActivity; on success it fills the
 * activity's recyclerView2 with the activity's menu items in a vertical LinearLayoutManager.
 */
package app.debug;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.guide.ContentListAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.debug.MoreDebugActivity;

import java.util.ArrayList;

public final class DebugListLoadListener implements OnCompleteListener {
    public final MoreDebugActivity activity;

    public DebugListLoadListener(MoreDebugActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void onComplete(Task task) {
        String tag = MoreDebugActivity.TAG;
        MoreDebugActivity activity = this.activity;
        // A failed task leaves the list without an adapter, so no rows are shown.
        if (task.isSuccessful()) {
            new ArrayList(activity.remoteConfig.getAll().keySet());
            ArrayList items = new ArrayList();
            // Copying into a new ArrayList gives the adapter its own list, so later changes to
            // activity.menuItems appear only when this callback runs again.
            ArrayList allItems = new ArrayList(items);
            allItems.addAll(activity.menuItems);
            ContentListAdapter adapter = new ContentListAdapter(activity, (ArrayList<?>) allItems);
            RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView2);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter);
        }
    }

}
