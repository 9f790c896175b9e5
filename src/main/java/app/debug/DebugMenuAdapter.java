/*
 * RecyclerView adapter that shows one row per key, pairing the key with its value from a map and
 * sending row clicks to a ClickHandler built with this adapter and that key.
 */
package app.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.HashMap;

import listeners.ClickHandler;

public final class DebugMenuAdapter extends RecyclerView.Adapter {

    public final String[] keys;

    /**
     * Value text per key, set to a play-symbol marker for every key at construction; duplicate
     * keys share one entry and so show the same value.
     */
    public final HashMap values;

    public final DebugListLoadListener listener;

    public DebugMenuAdapter(String[] keys, DebugListLoadListener debugListLoadListener) {
        this.keys = keys;
        this.listener = debugListLoadListener;
        this.values = new HashMap();

        for (String key : keys) {
            this.values.put(key, "\u25b6\ufe0f");
        }
    }

    @Override

    public int getItemCount() {
        return this.keys.length;
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        KeyValueViewHolder keyValueViewHolder = (KeyValueViewHolder) viewHolder;
        String key = this.keys[position];
        keyValueViewHolder.keyText.setText(key);
        // The map is read at bind time, so a changed entry shows only after its row is bound
        // again.
        keyValueViewHolder.valueText.setText((CharSequence) this.values.get(key));
        keyValueViewHolder.itemView.setOnClickListener(new ClickHandler(18, this, key));
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more_debug, parent, false);
        return new KeyValueViewHolder(view);
    }
}
