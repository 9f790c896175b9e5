/*
 * One click listener serves three controls of EvriVoShortCutActivity; the action code given at
 * construction picks which behaviour runs.
 */
package app.listener;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import com.pelsavio.billingsecurity.ui.EvriVoShortCutActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.main.ui.PurchaseActivity;

/**
 * The shortcut window's controls: 0 the menu (history, settings), 1 the buy button of the expired
 * panel, 2 "remind me later" (closes the window).
 */
public final class ShortCutClickAction implements View.OnClickListener {
    public final EvriVoShortCutActivity activity;
    public final int action;

    public ShortCutClickAction(EvriVoShortCutActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Any action other than 0 or 1 falls to default and only finishes the activity, so code 2
        // and any unknown code act alike.
        switch (action) {
            case 0: {
                PopupMenu menu = new PopupMenu(activity, view);
                // Item ids 0 and 1 are what the handler below tests: id 0 shows historyFragment,
                // and any other id shows settingsFragment.
                menu.getMenu().add(0, 0, 0, R.string.evrivo_shortcut_menu_history);
                menu.getMenu().add(0, 1, 1, R.string.evrivo_shortcut_menu_settings);
                menu.setOnMenuItemClickListener(item -> {
                    EvriVoShortCutActivity.showFragment(activity,
                            item.getItemId() == 0 ? activity.historyFragment : activity.settingsFragment);
                    return true;
                });
                menu.show();
                return;
            }
            case 1:
                // The purchase screen is started before finish, so the shortcut window closes and
                // leaves the purchase screen in front.
                activity.startActivity(new Intent(activity, PurchaseActivity.class));
                activity.finish();
                return;
            default:
                activity.finish();
        }
    }
}
