/*
 * Handles the tap on a card's right icon: it leaves edit mode, restores the card's normal look,
 * re-enables all three launcher cards and, if the fragment has pending items, deletes the checked
 * apps from one group. The action value picks the group, 1 for finance, 2 for shopping and
 * anything else for others, and each removal also updates the matching EvriVoPrefs storage.
 * Deletions run under LauncherDataManager's lock, followed by a change event and
 * StateUpdater.update, and the card then redraws through either updateSpanCount or its adapter.
 */
package app.listener;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

import org.greenrobot.eventbus.EventBus;
import evrivo.LauncherChangedEvent;
import evrivo.LauncherDataManager;
import evrivo.LauncherItemEntry;
import evrivo.EvriVoPrefs;
import state.StateUpdater;
import util.PermissionChecker;

import java.util.HashSet;

public final class RemoveOnClickListener implements View.OnClickListener {
    public final LauncherCardHolder holder;
    public final int action;

    public RemoveOnClickListener(LauncherCardHolder holder, int action) {
        this.holder = holder;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        holder.rightText.setVisibility(View.VISIBLE);
        holder.leftText.setVisibility(View.VISIBLE);
        holder.leftIcon.setVisibility(View.INVISIBLE);
        holder.rightIcon.setVisibility(View.INVISIBLE);
        holder.adapter.editMode = false;
        holder.cardView.setBackgroundDrawable(holder.fragment.getResources().getDrawable(R.drawable.evrivo_launchercard_background));
        // All three cards are restored to full opacity and re-enabled, not only the tapped one.
        holder.fragment.financeCard.cardView.setAlpha(1.0f);
        holder.fragment.shoppingCard.cardView.setAlpha(1.0f);
        holder.fragment.othersCard.cardView.setAlpha(1.0f);
        PermissionChecker.setEnabledRecursively((ViewGroup) holder.fragment.financeCard.cardView, true);
        PermissionChecker.setEnabledRecursively((ViewGroup) holder.fragment.shoppingCard.cardView, true);
        PermissionChecker.setEnabledRecursively((ViewGroup) holder.fragment.othersCard.cardView, true);
        holder.selectedCountText.setVisibility(View.GONE);
        // pendingItems only decides whether removal runs; which entries go is decided by each
        // entry's checked flag.
        if (holder.fragment.pendingItems.size() > 0) {
            LauncherDataManager manager = LauncherDataManager.getInstance();
            // Remove the checked entries of this card's group and persist the change
            synchronized (manager.lock) {
                if (1 == action) {
                    // Walking from the end keeps the indices still to visit valid after a remove:
                    // with [A, B, C] and B checked, removing B at index 1 leaves A at index 0.
                    for (int index = manager.financeItems.size() - 1; index >= 0; index--) {
                        LauncherItemEntry entry = (LauncherItemEntry) manager.financeItems.get(index);
                        // Entries with an empty or null package name stay even when checked.
                        if (!TextUtils.isEmpty(entry.packageName) && entry.checked) {
                            manager.financeItems.remove(entry);
                            EvriVoPrefs.setAllowed(entry.packageName, false);
                        }
                        EventBus.getDefault().post(new LauncherChangedEvent("launcher_finance_changed"));
                    }
                } else if (2 == action) {
                    for (int index = manager.shoppingItems.size() - 1; index >= 0; index--) {
                        LauncherItemEntry entry = (LauncherItemEntry) manager.shoppingItems.get(index);
                        if (!TextUtils.isEmpty(entry.packageName) && entry.checked) {
                            manager.shoppingItems.remove(entry);
                            EvriVoPrefs.setDenied(entry.packageName, false);
                        }
                    }
                    EventBus.getDefault().post(new LauncherChangedEvent("launcher_shopping_changed"));
                } else {
                    for (int index = manager.otherItems.size() - 1; index >= 0; index--) {
                        LauncherItemEntry entry = (LauncherItemEntry) manager.otherItems.get(index);
                        if (!TextUtils.isEmpty(entry.packageName) && entry.checked) {
                            manager.otherItems.remove(entry);
                            // The other-apps set is read, edited and written back once per removed
                            // entry.
                            HashSet otherApps = EvriVoPrefs.getOtherApps();
                            otherApps.remove(entry.packageName);
                            EvriVoPrefs.setOtherApps(otherApps);
                        }
                    }
                    EventBus.getDefault().post(new LauncherChangedEvent("launcher_others_changed"));
                }
                // StateUpdater.update runs inside the lock, after the chosen group's list edits
                // and event post.
                StateUpdater.update();
            }
            // Shortcut mode recalculates the span count instead of notifying the adapter.
            if (holder.fragment.isShortcut) {
                holder.fragment.updateSpanCount();
            } else {
                holder.adapter.notifyDataSetChanged();
            }
            Toast.makeText(holder.fragment.getActivity(), R.string.evrivo_toast_removed, Toast.LENGTH_LONG).show();
        } else {
            // With nothing pending, the adapter still redraws so rows reflect editMode having been
            // turned off.
            holder.adapter.notifyDataSetChanged();
        }
    }
}
