/*
 * Caches every child view of one feature card row with a single findViewById each, so binding code
 * can update the card without searching the layout again.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class FeatureCardViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView featureIcon;
    public final ImageView featureDot;
    public final TextView featureName;
    public final TextView featureDesc;
    public final TextView featureStatus;
    public final LinearLayout featureCard;
    public final TextView jafText;
    public final TextView startTrialText;
    public final TextView howWorkText;
    public final View scanningStatus;

    public FeatureCardViewHolder(View itemView) {
        super(itemView);
        featureCard = itemView.findViewById(R.id.ll_feature_card);
        featureIcon = itemView.findViewById(R.id.iv_feature_icon);
        featureDot = itemView.findViewById(R.id.iv_feature_dot);
        featureName = itemView.findViewById(R.id.tv_feature_name);
        featureDesc = itemView.findViewById(R.id.tv_feature_desc);
        // scanningStatus is kept as a plain View, so only View methods such as visibility apply to
        // it without a cast.
        scanningStatus = itemView.findViewById(R.id.iv_feature_status_scanning);
        featureStatus = itemView.findViewById(R.id.tv_feature_status);
        jafText = itemView.findViewById(R.id.tv_jaf);
        howWorkText = itemView.findViewById(R.id.tv_how_work);
        startTrialText = itemView.findViewById(R.id.tv_start_trial);
        // Forces the card visible when the holder is created; the constructor runs once per
        // holder, so a recycled holder keeps whatever visibility binding code last set.
        featureCard.setVisibility(View.VISIBLE);
    }
}
