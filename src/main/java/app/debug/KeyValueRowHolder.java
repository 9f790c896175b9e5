/*
 * Caches the row's key and value text views, found by id once at creation; a field is null if the
 * row layout lacks that id.
 */
package app.debug;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class KeyValueRowHolder extends RecyclerView.ViewHolder {
    public final TextView keyText;
    public final TextView valueText;

    public KeyValueRowHolder(View v) {
        super(v);
        this.keyText = (TextView) v.findViewById(R.id.keyTextView);
        this.valueText = (TextView) v.findViewById(R.id.valueTextView);
    }
}
