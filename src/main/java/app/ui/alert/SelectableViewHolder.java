/*
 * Holds a RecyclerView row's checkbox and message text view, looked up once by id when the holder
 * is created.
 */
package app.ui.alert;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class SelectableViewHolder extends RecyclerView.ViewHolder {
    public final CheckBox checkBox;
    public final TextView messageView;

    public SelectableViewHolder(View itemView) {
        super(itemView);
        this.checkBox = itemView.findViewById(R.id.cb_select);
        this.messageView = itemView.findViewById(R.id.tv_msg_content);
    }
}
