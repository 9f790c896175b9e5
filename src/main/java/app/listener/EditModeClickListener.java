/*
 * On click, puts the holder's card into edit mode. It swaps the card's text labels for icons,
 * flags the shared adapter as editing, unchecks every item and empties the fragment's
 * pendingItems, so the new selection starts empty. index says which of three cards is active, and
 * the other two are dimmed to half alpha and disabled through
 * PermissionChecker.setEnabledRecursively. notifyDataSetChanged at the end redraws the list with
 * the cleared checks.
 */
package app.listener;

import android.view.View;
import android.view.ViewGroup;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import java.util.Iterator;

import evrivo.LauncherItemEntry;
import util.PermissionChecker;

/* Switches a launcher card into edit mode and disables the other cards.
 * */
public final class EditModeClickListener implements View.OnClickListener {
    /**
     * Only 1, 2 and 3 dim other cards; any other value still enters edit mode but leaves the other
     * cards enabled.
     */
    public final int index;
    public final LauncherCardHolder holder;

    public EditModeClickListener(LauncherCardHolder lch, int cardIndex) {
        this.holder = lch;
        this.index = cardIndex;
    }

    @Override
    public void onClick(View v) {
        LauncherItemEntry item;
        this.holder.rightText.setVisibility(View.INVISIBLE);
        this.holder.leftText.setVisibility(View.INVISIBLE);
        this.holder.leftIcon.setVisibility(View.VISIBLE);
        this.holder.rightIcon.setVisibility(View.VISIBLE);
        // Set before notifyDataSetChanged, so rebinding sees edit mode.
        this.holder.adapter.editMode = true;
        Iterator iterator = this.holder.adapter.items.iterator();
        while (iterator.hasNext()) {
            item = (LauncherItemEntry) iterator.next();
            item.checked = false;
        }
        // Cleared together with the item checks, so no earlier selection carries into this edit
        // session.
        this.holder.fragment.pendingItems.clear();
        this.holder.cardView.setBackgroundDrawable(this.holder.fragment.getResources().getDrawable(R.drawable.evrivo_launchercard_background_edit));

        // For example, index 2 dims and disables financeCard and othersCard and leaves
        // shoppingCard enabled; by elimination, index 1 is the finance card.
        if (this.index == 1) {
            this.holder.fragment.shoppingCard.cardView.setAlpha(0.5f);
            this.holder.fragment.othersCard.cardView.setAlpha(0.5f);
            PermissionChecker.setEnabledRecursively((ViewGroup) this.holder.fragment.shoppingCard.cardView, false);
            PermissionChecker.setEnabledRecursively((ViewGroup) this.holder.fragment.othersCard.cardView, false);
        } else if (this.index == 2) {
            this.holder.fragment.financeCard.cardView.setAlpha(0.5f);
            this.holder.fragment.othersCard.cardView.setAlpha(0.5f);
            PermissionChecker.setEnabledRecursively((ViewGroup) this.holder.fragment.financeCard.cardView, false);
            PermissionChecker.setEnabledRecursively((ViewGroup) this.holder.fragment.othersCard.cardView, false);
        } else if (this.index == 3) {
            this.holder.fragment.financeCard.cardView.setAlpha(0.5f);
            this.holder.fragment.shoppingCard.cardView.setAlpha(0.5f);
            PermissionChecker.setEnabledRecursively((ViewGroup) this.holder.fragment.financeCard.cardView, false);
            PermissionChecker.setEnabledRecursively((ViewGroup) this.holder.fragment.shoppingCard.cardView, false);
        }

        // Needed because editMode and every item's checked flag changed without the adapter being
        // told.
        holder.adapter.notifyDataSetChanged();
    }
}
