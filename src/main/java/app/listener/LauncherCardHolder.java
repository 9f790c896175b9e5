/*
 * Groups the views, adapter and data of one launcher card and wires its three controls: the right
 * text goes to EditModeClickListener, the left icon to LauncherCardClickListener and the right
 * icon to RemoveOnClickListener, with the first and last also receiving cardIndex. disableButtons
 * and enableButtons toggle those three controls together and swap the adapter's data between null
 * and the card's own DataCollectWrapper.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import app.feature.DataCollectWrapper;

public final class LauncherCardHolder {
    public final View cardView;

    public final RecyclerView recyclerView;
    public final LauncherCardAdapter adapter;
    public final DataCollectWrapper data;
    public final TextView leftText;
    public final TextView rightText;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView selectedCountText;
    public final EvriVoLauncherFragment fragment;

    public LauncherCardHolder(EvriVoLauncherFragment fragment, int cardIndex,
                              View cardView, RecyclerView recyclerView, LauncherCardAdapter adapter,
                              DataCollectWrapper data, TextView leftText, TextView rightText,
                              ImageView leftIcon, ImageView rightIcon) {
        this.fragment = fragment;
        this.cardView = cardView;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.data = data;
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;

        // The selected-count text is looked up inside cardView, so the card layout must contain
        // tv_selected.
        selectedCountText = (TextView) cardView.findViewById(R.id.tv_selected);
        rightText.setOnClickListener(new EditModeClickListener(this, cardIndex));
        leftIcon.setOnClickListener(new LauncherCardClickListener(this));
        rightIcon.setOnClickListener(new RemoveOnClickListener(this, cardIndex));
    }

    public final void disableButtons() {
        rightText.setEnabled(false);
        leftIcon.setEnabled(false);
        rightIcon.setEnabled(false);
        // Clearing the adapter's data here is undone only by enableButtons, which restores the
        // data field kept by this holder.
        adapter.data = null;
    }

    public final void enableButtons() {
        rightText.setEnabled(true);
        leftIcon.setEnabled(true);
        rightIcon.setEnabled(true);
        adapter.data = data;
    }
}
