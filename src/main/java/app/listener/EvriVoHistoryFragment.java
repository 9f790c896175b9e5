/*
 * Shows scan history in a RecyclerView and keeps a listener registered with the ResultRecorder
 * singleton while the view exists. onResume registers the listener, queues two ScanTask jobs, and
 * covers the list with a mask when any required permission is missing. onDestroyView removes
 * pending handler work, clears two shared sets in the GsonBodyConverter singleton and drops the
 * recorder's listener. onResume uses the root layout set in onCreateView, so the view must exist
 * before it runs.
 */
package app.listener;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anim.ViewAnimUtil;
import app.config.AppPermissionUtils;
import app.lockscreen.listeners.LockScreenLayoutHolder;
import app.ui.guide.HistoryAdapter;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import evrivo.GsonBodyConverter;
import evrivo.ResultRecorder;
import evrivo.ScanTask;

import java.util.HashSet;

public class EvriVoHistoryFragment extends Fragment {

    public static final int DEFAULT_STATE = 0;

    public RecyclerView historyList;
    public HistoryAdapter historyAdapter;
    public TextView emptyText;
    /**
     * Handler bound to the looper of the thread that creates the fragment; onDestroyView removes
     * all of its pending messages.
     */
    public final Handler handler = new Handler();
    public LinearLayout rootLayout;
    public LockScreenLayoutHolder scanListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_evrivo_history, container, false);

        rootLayout = view.findViewById(R.id.ll_evrivo_history_root);
        historyList = view.findViewById(R.id.recycler_history);
        emptyText = view.findViewById(R.id.empty);

        historyAdapter = new HistoryAdapter(this, getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(historyAdapter);

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Passing null removes every pending callback and message on this handler, so nothing
        // posted earlier runs after the view is destroyed.
        handler.removeCallbacksAndMessages(null);

        GsonBodyConverter requestHelper = GsonBodyConverter.getInstance();

        // Both sets are cleared under the converter's lock, so other code that synchronizes on the
        // same instance sees them emptied together.
        synchronized (requestHelper) {
            ((HashSet) requestHelper.primary).clear();
            ((HashSet) requestHelper.secondary).clear();
        }

        // Detaching the listener stops results from reaching this fragment once its views are
        // gone; onResume sets it again.
        ResultRecorder.getInstance().resultListener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The holder is created once per fragment instance and reused on later resumes.
        if (scanListener == null) {
            scanListener = new LockScreenLayoutHolder(this);
        }
        // The recorder comes from the holder's extra field, so the listener and the submitted
        // tasks share that one instance.
        ResultRecorder instance = (ResultRecorder) scanListener.extra;
        instance.resultListener = scanListener;

        // Two tasks, with codes 2 and 3, are submitted on every resume, after the listener has
        // been set on the recorder.
        instance.submit(new ScanTask(instance, 2));
        instance.submit(new ScanTask(instance, 3));

        // The list counts as usable only when usage-stats access, overlay drawing and the
        // accessibility service are all available, plus fine location on API 26 and later. If any
        // one is missing, the masked branch runs.
        if (!AppPermissionUtils.hasUsageStatsPermission(getActivity())
                || !AppPermissionUtils.canDrawOverlays(getActivity())
                || !AppPermissionUtils.isAccessibilityServiceOn()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !AppPermissionUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))) {

            // setForeground exists on View only from API 23, hence the version guard; below API 23
            // no mask is drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rootLayout.setForeground(getResources()
                        .getDrawable(R.drawable.img_disable_mask));
            }

            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Clearing the foreground removes a mask left from an earlier resume before the
            // animation starts.
            rootLayout.setForeground(null);
            ViewAnimUtil.startAnimation(rootLayout);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getBoolean("EXTRA_IS_SHORTCUT");
        }
    }
}
