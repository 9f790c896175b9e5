/*
 * Click handler for ControlFragmentB's Wtp controls, where action picks what happens: a fixed call
 * for action 0, a level change for 1, tutorials for 2 and 3, the history screen for 4, and hiding
 * the first-entry hint for any other value.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.c_2;
import com.pelsavio.tmmssuite.consumer.wtp.common.WtpHistoryActivity;

import app.Utils;

import prefs.AppPrefs;

import settings.AppSettings;

import web.urlfilter.CodeTable;

public final class WtpClickListener implements View.OnClickListener {
    public final int action;
    public final ControlFragmentB fragment;

    public WtpClickListener(ControlFragmentB parentalControlFragment, int i) {
        this.action = i;
        this.fragment = parentalControlFragment;
    }

    @Override
    public final void onClick(View view) {
        ControlFragmentB fragment = this.fragment;
        switch (this.action) {
            case 0:
                c_2.T(fragment.getActivity(), "WRS1");
                return;
            case 1:
                {
                    // The clicked view's id looks up the new level in LEVEL_BY_VIEW_ID.
                    int level = ControlFragmentB.LEVEL_BY_VIEW_ID.get(view.getId());
                    int previousLevel = AppSettings.getLevel();
                    String previousLevelLog = "PC previous level: " + previousLevel;
                    String tag = ControlFragmentB.TAG;
                    Utils.logSevereTagged(tag, previousLevelLog);
                    Utils.logSevereTagged(tag, "PC current level: " + level);
                    // Only a switch to level 9 from a different level checks the categories;
                    // choosing 9 again, or any other level, skips the count.
                    if (level == 9 && level != previousLevel) {
                        int customCount = 0;
                        // Counts enabled categories across code groups 0 to 3. For example, 2, 0,
                        // 1 and 0 enabled give 3, so nothing is reset.
                        for (int group = 0; group < 4; group++) {
                            Integer[] codes = CodeTable.codesFor(group);
                            int enabledInGroup = 0;
                            for (Integer code : codes) {
                                if (AppSettings.isCategoryEnabled(code)) {
                                    enabledInGroup++;
                                }
                            }
                            customCount += enabledInGroup;
                        }
                        Utils.logSevereTagged(tag, "PC custom category count: " + customCount);
                        // a custom level without any category falls back to the previous level
                        if (customCount == 0) {
                            AppSettings.setLevel(previousLevel);
                        }
                    }
                    // The clicked level is passed on in every case, together with the current
                    // category settings.
                    fragment.applyLevel(level, AppSettings.getCategorySettings());
                    return;
                }
            case 2:
                fragment.showTutorial(3);
                return;
            case 3:
                fragment.showTutorial(1);
                return;
            case 4:
                {
                    Intent intent = new Intent();
                    intent.setClass(fragment.getActivity(), WtpHistoryActivity.class);
                    // History type 1 and the pc tag go to WtpHistoryActivity as extras.
                    intent.putExtra("WtpHistoryType", 1);
                    intent.putExtra("self_lock_page_tag", "pc");
                    fragment.startActivity(intent);
                    return;
                }
            default:
                fragment.wtpHintView.setVisibility(View.GONE);
                // After the hint is hidden, wtp_first_enter is set to false on the shared
                // preferences editor.
                AppPrefs.editor.putBoolean("wtp_first_enter", false);
                return;
        }
    }
}
