/*
 * Fragment that lists the at-risk app items held by LauncherDataManager in a RecyclerView, and
 * shows an empty label when there are none. onCreateView reads the items once and builds
 * AppResultAdapter over that list. It then subscribes to PackageChangeInfo events on a job owned
 * by this fragment; the CallbackFunction it registers can later call showEmptyState. onDestroyView
 * cancels that job, so the subscription lasts only as long as the view.
 */
package app.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.ArrayList;

import app.scan.result2.AppResultAdapter;
import com.pelsavio.appmanager.util.PackageChangeInfo;
import events.CoroutineScopes;
import evrivo.LauncherDataManager;
import kotlinx.coroutines.CompletableJob;

/** The pay guard result's app tab: the apps on the cards that the last app check found at risk. */
public class ScanResultScreen extends Fragment {
    public static String logTag = "ScanResultScreen";
    public ArrayList issueList = new ArrayList();
    public Context context;
    public AppResultAdapter adapter;
    /** Ties the removed-package subscription (CallbackFunction case 0) to this screen's view. */
    private final CompletableJob job = CoroutineScopes.newJob();
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.evrivo_result_app, container, false);
        context = getActivity();
        // The field and the adapter hold the same list object, so the empty check below and the
        // adapter see the same items.
        issueList = LauncherDataManager.getInstance().getItems();
        RecyclerView list = view.findViewById(R.id.recycler_app_result);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AppResultAdapter(getActivity(), issueList);
        list.setAdapter(adapter);
        TextView empty = view.findViewById(R.id.tv_app_result_none);
        // The label is set only here, at view creation. Afterwards this class only shows it,
        // through showEmptyState, and never hides it again.
        empty.setVisibility(issueList.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView = empty;
        CoroutineScopes.getEventBus().subscribe(job, PackageChangeInfo.class, new CallbackFunction(this, 0));
        return view;
    }

    /** Shown once the last app at risk is gone from the list. */
    public void showEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        CoroutineScopes.cancel(job);
        super.onDestroyView();
    }
}
