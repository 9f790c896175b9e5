/*
 * Reacts to a snap change in the features guide list by highlighting the card at the new index and
 * dimming its neighbours. It stores the index on the guide view and selects the matching
 * indicator. It then shows the current card at full opacity. The cards directly before and after
 * it are hidden at half opacity. Cards further away are left unchanged.
 */
package sellerel;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.snap.SnapPositionListener;

import app.ui.guide.ContentListAdapter;

import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideIndicator;
import com.pelsavio.tmmssuite.consumer.main.ui.guide.FeaturesGuideView;

public final class GuidePageListener implements SnapPositionListener {
    public final ContentListAdapter adapter;
    public final FeaturesGuideView guideView;

    @Override
    public void onPositionChanged(int index) {
        this.guideView.lastPosition = index;
        ((FeaturesGuideIndicator)guideView.binding.indicator).setSelected(index);
        final RecyclerView.ViewHolder holder = ((RecyclerView)guideView.binding.recyclerView).findViewHolderForAdapterPosition(index);
        // findViewHolderForAdapterPosition returns null for a position that has no bound view,
        // such as a card scrolled off screen, so the update for that card is skipped.
        if (holder != null) {
            final FeatureCardViewHolder viewHolder = (FeatureCardViewHolder)holder;
            viewHolder.show();
            holder.itemView.setAlpha(1.0f);
        }
        // These bounds checks keep index - 1 and index + 1 inside the adapter data; for example,
        // at index 0 only the card at index 1 is dimmed.
        if (index - 1 >= 0) {
            final RecyclerView.ViewHolder viewHolder2 = ((RecyclerView)guideView.binding.recyclerView).findViewHolderForAdapterPosition(index - 1);
            if (viewHolder2 != null) {
                ((FeatureCardViewHolder)viewHolder2).hide();
                viewHolder2.itemView.setAlpha(0.5f);
            }
        }
        if (index + 1 < adapter.getData().length) {
            final RecyclerView.ViewHolder viewHolder3 = ((RecyclerView)guideView.binding.recyclerView).findViewHolderForAdapterPosition(index + 1);
            if (viewHolder3 != null) {
                ((FeatureCardViewHolder)viewHolder3).hide();
                viewHolder3.itemView.setAlpha(0.5f);
            }
        }
    }

    public GuidePageListener(final FeaturesGuideView guideView, final ContentListAdapter adapter) {
        this.guideView = guideView;
        this.adapter = adapter;
    }
}
