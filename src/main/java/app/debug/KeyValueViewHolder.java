/*
 * Holds the key and value text views of one DebugMenuAdapter row, found by id once when the holder
 * is created; a field is null if the layout lacks that id.
 */
package app.debug;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class KeyValueViewHolder extends RecyclerView.ViewHolder {

    public final TextView keyText;

    public final TextView valueText;

    public KeyValueViewHolder(View view) {
        super(view);
        this.keyText = (TextView) view.findViewById(R.id.keyTextView);
        this.valueText = (TextView) view.findViewById(R.id.valueTextView);
    }
}
