/*
 * Leaves edit mode on the launcher cards when clicked. The holder's texts return, its edit icons
 * hide and its card background is reset. The finance, shopping and others cards are set fully
 * opaque and enabled again, and then the adapter redraws.
 */
package app.listener;

import android.view.View;
import android.view.ViewGroup;

import util.PermissionChecker;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

public final class LauncherCardClickListener
implements View.OnClickListener {
    public final LauncherCardHolder holder;

    public LauncherCardClickListener(LauncherCardHolder launcherCardHolder) {
        this.holder = launcherCardHolder;
    }

    @Override
    public void onClick(View view) {
        LauncherCardHolder holder = this.holder;
        holder.rightText.setVisibility(View.VISIBLE);
        holder.leftText.setVisibility(View.VISIBLE);
        holder.leftIcon.setVisibility(View.INVISIBLE);
        holder.rightIcon.setVisibility(View.INVISIBLE);
        // editMode is cleared before notifyDataSetChanged at the end, so every row that is rebound
        // sees the non-edit state.
        holder.adapter.editMode = false;
        holder.cardView.setBackgroundDrawable(holder.fragment.getResources().getDrawable(R.drawable.evrivo_launchercard_background));
        // Alpha 1.0f and the true flag below restore all three cards, not only the card this
        // holder belongs to.
        holder.fragment.financeCard.cardView.setAlpha(1.0f);
        holder.fragment.shoppingCard.cardView.setAlpha(1.0f);
        holder.fragment.othersCard.cardView.setAlpha(1.0f);
        PermissionChecker.setEnabledRecursively((ViewGroup)holder.fragment.financeCard.cardView, true);
        PermissionChecker.setEnabledRecursively((ViewGroup)holder.fragment.shoppingCard.cardView, true);
        PermissionChecker.setEnabledRecursively((ViewGroup)holder.fragment.othersCard.cardView, true);
        holder.selectedCountText.setVisibility(View.GONE);
        holder.adapter.notifyDataSetChanged();
    }
}
