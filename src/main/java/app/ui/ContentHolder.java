/*
 * A RecyclerView view holder that finds the content TextView in the item view once, when the
 * holder is created, and keeps it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class ContentHolder extends RecyclerView.ViewHolder {

    public final TextView content;
    public ContentHolder(View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.tv_content);
    }
}
