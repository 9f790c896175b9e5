/*
 * Click handler for the website filter category screen: action 0 toggles every listed category
 * together, and any other action forwards the click to the all-categories checkbox.
 */
package app.ui.listeners;

import android.view.View;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.WebsiteFilterCategoryActivity;

import java.util.Iterator;
import java.util.List;

import settings.AppSettings;

public final class WebsiteCategoryClickListener implements View.OnClickListener {
    public final int action;
    public final WebsiteFilterCategoryActivity activity;

    public WebsiteCategoryClickListener(WebsiteFilterCategoryActivity websiteFilterCategoryActivity, int i) {
        this.action = i;
        this.activity = websiteFilterCategoryActivity;
    }

    @Override
    public final void onClick(View view) {
        WebsiteFilterCategoryActivity websiteFilterCategoryActivity = this.activity;
        Integer num;
        switch (this.action) {
            case 0:
                // Stores the current level back unchanged before the categories change.
                AppSettings.setLevel(AppSettings.getLevel());
                // The count is taken once, before the loop. For example, 3 enabled out of 5 gives
                // 3, so all five are then switched off; only a count of 0 switches them all on.
                int enabledCount = AppSettings.countEnabled((List) websiteFilterCategoryActivity.categories);
                Iterator it = websiteFilterCategoryActivity.categories.iterator();
                while (it.hasNext()) {
                    num = (Integer) it.next();
                    // every category is switched on when the count is zero, otherwise off
                    AppSettings.setCategoryEnabled(num, enabledCount == 0);
                }
                websiteFilterCategoryActivity.allCheckBox.setButtonDrawable(R.drawable.cb_common);
                websiteFilterCategoryActivity.adapter.notifyDataSetChanged();
                // After the toggle, the level is stored as 9 under pclevel and the screen is
                // marked as modified.
                AppSettings.store.encode("pclevel", 9);
                websiteFilterCategoryActivity.modified = true;
                return;
            default:
                websiteFilterCategoryActivity.allCheckBox.performClick();
                return;
        }
    }
}
