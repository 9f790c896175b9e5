/*
 * Binds dashboard feature cards in a RecyclerView, one card from feature_card_item for each
 * FeatureCardInfo in items. Each bind first resets the holder's colors, heights, margins and
 * secondary labels, because holders are reused between positions. It then picks the icon, title
 * and accessibility label by featureId, and finally turns the status, loading, badge and promo
 * views on from the item's fields. With animate on, each featureId is hidden and queued once in
 * animators, with a start delay that grows by 100 each time a row of columnCount cards fills.
 * Colors and the status text are read once in the constructor.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.tracker.ABTest;

import app.ui.click2.DebouncedClickListener;
import app.config.AppUtils;
import observer.LayoutObserver;
import prefs.AppPrefs;
import app.scan2.ScanAgent;
import settings.SettingsStore;
import state.AppState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FeatureCardAdapter extends RecyclerView.Adapter implements MarkerInterface {
    /**
     * The delay given to the next queued card; it only grows, by 100 per completed row.
     */
    public int animationDelay = 0;
    /**
     * Cards per row; with the default of 1, every newly queued card ends a row.
     */
    public int columnCount = 1;
    /**
     * Queued ItemViewInfo entries; this class only adds to the list.
     */
    public final ArrayList animators = new ArrayList<>();
    /**
     * The featureIds already queued, so a card that scrolls back into view is not hidden and
     * queued again.
     */
    public final ArrayList animatedIds = new ArrayList<>();
    public final Context context;
    public final LayoutInflater inflater;
    public boolean animate;
    public final List items;
    public final int titleColor;
    public final int descColor;
    /**
     * Fixed text for the status label, chosen in the constructor by whether the device has
     * telephony.
     */
    public final String statusText;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FeatureCardViewHolder holder = (FeatureCardViewHolder) viewHolder;
        FeatureCardInfo info = (FeatureCardInfo) this.items.get(position);
        if (info.featureId == 20) {
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutObserver(3, this, holder));
            // Card 20 keeps the plain background when is_saga is set, when AppState is not active,
            // or when the user has already clicked a feature card; otherwise it gets the blue
            // background.
            int background = SettingsStore.preferences.getBoolean("is_saga", false) || !AppState.isActive()
                    || Boolean.valueOf(AppPrefs.preferences.getBoolean("user_has_click_feature_card", false)).booleanValue()
                    ? R.drawable.img_item_bg : R.drawable.bg_main_card_blue;
            holder.featureCard.setBackgroundResource(background);
        }
        View itemView = holder.itemView;
        boolean animate = this.animate;
        int type = info.featureId;
        // Each card type is animated in only once; cards of later rows start later.
        if (animate && type >= 0) {
            ArrayList animatedIds = this.animatedIds;
            if (!animatedIds.contains(type)) {
                animatedIds.add(Integer.valueOf(type));
                // The card is hidden here; its queued ItemViewInfo carries the view, its position
                // and the delay current at queue time.
                itemView.setVisibility(View.INVISIBLE);
                ItemViewInfo animator = new ItemViewInfo(this, itemView, position, this.animationDelay);
                animators.add(animator);
                // Example with columnCount 2: positions 0 and 1 queue at delay 0, position 1 ends
                // the row and raises the delay to 100, so positions 2 and 3 queue at 100.
                if ((position + 1) % columnCount == 0) {
                    this.animationDelay += 100;
                }
            }
        }
        int titleColor = this.titleColor;
        TextView titleView = holder.featureName;
        titleView.setTextColor(titleColor);
        Context context = this.context;
        // Any language string that contains ru after lower-casing matches, and it switches the
        // description and status text to the default typeface.
        boolean contains = AppUtils.getLanguage(context).toLowerCase(Locale.ENGLISH).contains("ru");
        TextView statusView = holder.jafText;
        TextView descView = holder.featureDesc;
        if (contains) {
            descView.setTypeface(null);
            statusView.setTypeface(null);
        }
        descView.setTextColor(this.descColor);
        // The status, badge, promo and tag views all start GONE on each bind, and only the item's
        // fields at the end reopen them, so a reused holder never keeps the last card's labels.
        statusView.setText(this.statusText);
        statusView.setVisibility(View.GONE);
        View badgeView = holder.featureDot;
        badgeView.setVisibility(View.GONE);
        View promoView = holder.startTrialText;
        promoView.setVisibility(View.GONE);
        View tagView = holder.howWorkText;
        tagView.setVisibility(View.GONE);
        // The item's own listener is wrapped in DebouncedClickListener before it goes on the card.
        DebouncedClickListener clickListener = new DebouncedClickListener(info.clickListener);
        View cardView = holder.featureCard;
        cardView.setOnClickListener(clickListener);
        ImageView iconView = holder.featureIcon;
        // The icon height, card minimum height, description visibility and margins are reset on
        // each bind, because the one-column branch of card 20 changes all of them on a holder that
        // may be reused.
        iconView.getLayoutParams().height = AppUtils.dpToPx(context, 24.0F);
        cardView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.dashboard_feature_card_height));
        descView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        layoutParams.bottomMargin = 0;
        layoutParams.topMargin = AppUtils.toPixels(10.0F);
        iconView.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = 0;
        titleView.setLayoutParams(titleParams);
        // The checks pick a card by featureId: 0, 2, 4, 20, 6, 7 and 8 through the if chain, and
        // 10 to 13 through the switch. Any other id sets no icon, title or content description
        // here.
        if (type != 0) {
            String s;
            if (type != 2) {
                if (type != 4) {
                    if (type != 20) {
                        if (type != 6) {
                            if (type != 7) {
                                if (type != 8) {
                                    switch (type) {
                                        case 10:
                                            iconView.setImageResource(2131231363);
                                            titleView.setText(R.string.content_shield);
                                            s = "label_content_shield";
                                            titleView.setContentDescription(s);
                                            break;
                                        case 11:
                                            iconView.setImageResource(2131231359);
                                            titleView.setText(R.string.parental_controls);
                                            s = "label_parental_controls";
                                            titleView.setContentDescription(s);
                                            break;
                                        case 12:
                                            iconView.setImageResource(2131231489);
                                            titleView.setText(R.string.mainui_evrivo_feature);
                                            s = "label_evrivo";
                                            titleView.setContentDescription(s);
                                            break;
                                        case 13:
                                            iconView.setImageResource(2131231368);
                                            titleView.setText(R.string.fraud_buster_title_new);
                                            s = "label_fraud_buster";
                                            titleView.setContentDescription(s);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    iconView.setImageResource(2131231358);
                                    titleView.setText(R.string.app_manager);
                                    s = "label_app_manager";
                                    titleView.setContentDescription(s);
                                }
                            } else {
                                // Card 7 shows hibernate when AppUtils reports that hibernate is
                                // supported, and the optimizer otherwise; both branches share the
                                // content description call below.
                                if (AppUtils.isHibernateSupported()) {
                                    iconView.setImageResource(R.drawable.ico_app_freeze);
                                    titleView.setText(R.string.hibernate);
                                    s = "label_app_freeze";
                                } else {
                                    iconView.setImageResource(2131231364);
                                    titleView.setText(R.string.optimizer_title);
                                    s = "label_app_stop";
                                }
                                titleView.setContentDescription(s);
                            }
                        } else {
                            iconView.setImageResource(2131231361);
                            titleView.setText(R.string.feature_fpsa);
                            s = "label_fpsa";
                            titleView.setContentDescription(s);
                        }
                    } else if (context.getResources().getInteger(R.integer.dashboard_fc_column_num) != 1) {
                        iconView.setImageResource(2131231367);
                        iconView.getLayoutParams().height = AppUtils.dpToPx(context, 28.0F);
                        titleView.setText(R.string.activity_mainui_feature);
                    } else {
                        // With one column, card 20 becomes compact: no minimum height, no
                        // description, equal top and bottom icon margins, and a small title
                        // offset.
                        cardView.setMinimumHeight(0);
                        descView.setVisibility(View.GONE);
                        layoutParams.bottomMargin = AppUtils.toPixels(8.0F);
                        layoutParams.topMargin = AppUtils.toPixels(8.0F);
                        iconView.setLayoutParams(layoutParams);
                        titleParams.topMargin = AppUtils.toPixels(2.5F);
                        titleView.setLayoutParams(titleParams);
                        iconView.setImageResource(2131231367);
                        iconView.getLayoutParams().height = AppUtils.dpToPx(context, 28.0F);
                        titleView.setText(R.string.feature_tutorials_title);
                        s = "label_tutorials";
                        titleView.setContentDescription(s);
                    }
                } else {
                    iconView.setImageResource(2131231365);
                    titleView.setText(R.string.antitheft_title);
                    s = "label_antitheft";
                    titleView.setContentDescription(s);
                }
            } else {
                iconView.setImageResource(2131231478);
                titleView.setText(R.string.wifi_checker);
                s = "label_wifi_checker";
                titleView.setContentDescription(s);
            }
        } else {
            iconView.setImageResource(2131231477);
            titleView.setText(R.string.premium_security_scanner);
            titleView.setContentDescription("label_premium_security_scanner");
            if (ScanAgent.isActive()) {
                // Card 0 sets status -20 on the shared FeatureCardInfo while ScanAgent is active,
                // and the check below turns that status into the loading view.
                info.status = -20;
            }
            tagView.setVisibility(View.GONE);
        }
        String description = info.featureName;
        CharSequence sequence = description;
        // featureName is parsed as HTML for the description; a null name sets null text.
        descView.setText(sequence != null ? Html.fromHtml(description) : sequence);
        int status = info.status;
        int errorFlag = status == -11 ? 1 : 0;
        View loadingView = holder.scanningStatus;
        // Status -20 hides the icon and shows the loading view; every other status shows the icon
        // and removes the loading view.
        if (status == -20 && errorFlag == 0) {
            iconView.setVisibility(View.INVISIBLE);
            AppUtils.setViewVisibility(0, loadingView);
        } else {
            iconView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        // The alert view is VISIBLE (0) only for status -10 and GONE (8) otherwise.
        int alertVisibility = info.status == -10 ? 0 : 8;
        holder.featureStatus.setVisibility(alertVisibility);
        if (info.isVisible) {
            statusView.setVisibility(View.VISIBLE);
        }
        if (info.isNew) {
            badgeView.setVisibility(View.VISIBLE);
        }
        // The promo view appears only for locked cards when the purchase SKU display mode is 1.
        if (info.isLocked && ABTest.getPurchaseSkusDisplayMode() == 1) {
            promoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter keeps the caller's list itself, not a copy. Colors and the status text are
     * resolved once here; devices with telephony get main_systemtuner_jaf_enabled, and others get
     * main_systemtuner_ps_enabled.
     */
    public FeatureCardAdapter(Context context, List items, boolean animate) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.animate = animate;
        this.items = items;
        this.titleColor = context.getResources().getColor(R.color.dashboard_txt_feature_name);
        this.descColor = context.getResources().getColor(R.color.dashboard_txt_feature_desc);
        context.getResources().getColor(R.color.dashboard_txt_feature_desc_expired);
        boolean hasSystemFeature = context.getPackageManager().hasSystemFeature("android.hardware.telephony");
        this.statusText = context.getResources()
                .getString(hasSystemFeature ? R.string.main_systemtuner_jaf_enabled
                : R.string.main_systemtuner_ps_enabled);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // The view is inflated with attachToRoot false, because RecyclerView attaches item views
        // itself.
        View view = inflater.inflate(R.layout.feature_card_item, group, false);
        return new FeatureCardViewHolder(view);
    }
}
