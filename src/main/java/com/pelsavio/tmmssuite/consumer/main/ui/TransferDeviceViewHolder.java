/*
 * Holds the row views for one transferable device in the TransferLicense list, looking up the name
 * and icon views once at construction. Clicks on the whole row go through a DebouncedClickListener
 * to a ClickHandler built with this holder and code 18.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.click2.DebouncedClickListener;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.TransferableDeviceInfo;
import app.ui.click.ClickHandler;

public final class TransferDeviceViewHolder extends RecyclerView.ViewHolder {

    public final TransferLicense transferLicense;
    public final TextView displayName;
    public final ImageView icon;

    /**
     * Left null by the constructor and assigned outside it.
     */
    public TransferableDeviceInfo deviceInfo;

    public TransferDeviceViewHolder(TransferLicense transferLicense, View view) {
        super(view);
        this.transferLicense = transferLicense;
        this.displayName = (TextView) view.findViewById(R.id.tv_display_name);
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        view.setOnClickListener(new DebouncedClickListener(new ClickHandler(this, 18)));
    }
}
