/*
 * Holds the views of one history row, found once when the holder is built, so binding the row
 * needs no further lookups for the date, the app name or the two layouts.
 */
package app.listener;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateText;
    public final android.widget.LinearLayout detailLayout;
    public final android.widget.LinearLayout appInfoLayout;
    public final TextView appNameText;

    public HistoryViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the row layout lacks the id, and the field then stays
        // null.
        dateText = (TextView) itemView.findViewById(R.id.tv_history_date);
        appNameText = (TextView) itemView.findViewById(R.id.tv_history_app_name);
        detailLayout = (android.widget.LinearLayout) itemView
                .findViewById(R.id.ll_history_app_detail);
        appInfoLayout = (android.widget.LinearLayout) itemView.findViewById(R.id.ll_app_info);
    }
}
