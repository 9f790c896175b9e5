/*
 * Holds the row's single TextView, found by id once when the holder is created, so binding can set
 * the status message without another lookup.
 */
package app.scan.result2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class AppResultViewHolder extends RecyclerView.ViewHolder {

    public final TextView statusText;

    public AppResultViewHolder(View itemView) {
        super(itemView);
        statusText = (TextView) itemView.findViewById(R.id.tv_app_scan);
    }
}
