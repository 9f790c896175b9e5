/*
 * Feeds a RecyclerView from a list of IssueInfo entries. Each row shows one status line built from
 * the entry's virus name and its app name or file path. Rows store their position in the view tag
 * so that the single click handler can find the tapped entry. Taps are ignored until host is set.
 * Once it is set, the detail data is read from the host screen's issueList, which the tagged
 * position also indexes.
 */
package app.scan.result2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k0_2;

import app.listener.ScanResultScreen;
import app.ui.click2.DebouncedClickListener;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.scanner.scandevice.ScanDetailActivity;

import issue.report.IssueInfo;

import java.util.ArrayList;

public final class AppResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public final Context context;
    public final ArrayList items;
    /**
     * Stays null until assigned from outside; while it is null, onClick ignores every tap.
     */
    public k0_2 host = null;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list are
     * what the adapter counts and binds.
     */
    public AppResultAdapter(FragmentActivity activity, ArrayList issueInfoList) {
        context = activity;
        items = issueInfoList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.evrivo_result_app_adapter, container, false);
        AppResultViewHolder holder = new AppResultViewHolder(view);
        // Every row is wired to this same adapter through the wrapper, so one onClick serves all
        // rows and relies on the view tag to tell them apart.
        view.setOnClickListener(new DebouncedClickListener(this));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppResultViewHolder viewHolder = (AppResultViewHolder) holder;

        IssueInfo sug = (IssueInfo) items.get(position);

        String virusNameStr = sug.virusName;
        String path;
        // A fileType of 1 shows the app name; any other type shows the file path. That value
        // becomes the format argument of the chosen message.
        if (sug.fileType == 1) {
            path = sug.appName;
        } else {
            path = sug.filePath;
        }

        // With a null or empty virus name, setText is not called and the row's text is left as it
        // was.
        if (!TextUtils.isEmpty(virusNameStr)) {
            String behavior = null;
            String isRansomware = null;

            if (!TextUtils.isEmpty(virusNameStr)) {
                // virus name is "name, behavior, ransom flag"
                String[] strings = virusNameStr.split(",");
                if (strings.length > 0) {
                    strings[0].trim();
                }
                if (strings.length > 1) {
                    behavior = strings[1].trim();
                }
                if (strings.length > 2) {
                    isRansomware = strings[2].trim();
                }
            }

            // The ransom flag takes priority, then Fake, then PUA. Anything else, including a
            // missing behavior, gets the malware message. All matches ignore case.
            boolean isRansomwareVirus = !TextUtils.isEmpty(isRansomware) && isRansomware.equalsIgnoreCase("RANSOM");
            boolean isFakeVirus = !TextUtils.isEmpty(behavior) && behavior.equalsIgnoreCase("Fake");
            boolean isPUAVirus = !TextUtils.isEmpty(behavior) && behavior.equalsIgnoreCase("PUA");
            if (isRansomwareVirus) {
                viewHolder.statusText.setText(String.format(context.getString(R.string.evrivo_app_result_ransomware), path));
            } else if (isFakeVirus) {
                viewHolder.statusText.setText(String.format(context.getString(R.string.evrivo_app_result_fake), path));
            } else if (isPUAVirus) {
                viewHolder.statusText.setText(String.format(context.getString(R.string.evrivo_app_result_pua), path));
            } else {
                viewHolder.statusText.setText(String.format(context.getString(R.string.evrivo_app_result_malware), path));
            }
        }

        // onClick reads this tag back to find the entry that was tapped.
        viewHolder.itemView.setTag(position);
    }

    /**
     * Copies the tapped entry's fields into KEY_ extras on an intent for ScanDetailActivity and
     * starts it from the host screen.
     */
    @Override
    public void onClick(View view) {
        k0_2 host = this.host;
        if (host != null) {
            // The cast depends on onBindViewHolder having stored the position as an Integer tag.
            int position = (Integer) view.getTag();
            ScanResultScreen screen = (ScanResultScreen) host.a;
            IssueInfo info = (IssueInfo) screen.issueList.get(position);
            Intent intent = new Intent(screen.context, ScanDetailActivity.class);
            intent.putExtra("KEY_VIRUS_NAME", info.virusName);
            intent.putExtra("KEY_PACKAGE_NAME", info.pkgName);
            intent.putExtra("KEY_APP_NAME", info.appName);
            intent.putExtra("KEY_LEAK_BITS", info.leakBits);
            intent.putExtra("KEY_FILE_PATH", info.filePath);
            intent.putExtra("KEY_TYPE", info.fileType);
            intent.putExtra("KEY_VIRUS_TYPE", info.virusType);
            intent.putExtra("KEY_BEHAVIOR_BITS", info.behaviorBits);
            screen.startActivity(intent);
        }
    }
}
