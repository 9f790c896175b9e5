/*
 * Styles the custom tab views of the EvriVo result screen. A selected tab is fully opaque, shows
 * its line image and gets a background drawable. An unselected tab drops to 70% alpha, loses its
 * background and hides the line as INVISIBLE, so the tab keeps its size. Reselection changes
 * nothing. Each tab must have a custom view containing ll_evrivo_tab and img_evrivo_line, or these
 * lookups dereference null.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

final public class EvriVoTabListener implements TabLayout.OnTabSelectedListener
{
    final public EvriVoResultActivity activity;

    public EvriVoTabListener(final EvriVoResultActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab)
    {
        final View entry = tab.getCustomView();
        final LinearLayout layout = entry.findViewById(R.id.ll_evrivo_tab);
        ((ImageView)entry.findViewById(R.id.img_evrivo_line)).setVisibility(View.VISIBLE);
        entry.setAlpha(1.0f);
        layout.setBackground(this.activity.getResources().getDrawable(2131231073));
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab)
    {
        final View entry = tab.getCustomView();
        final LinearLayout layout = entry.findViewById(R.id.ll_evrivo_tab);
        ((ImageView)entry.findViewById(R.id.img_evrivo_line)).setVisibility(View.INVISIBLE);
        entry.setAlpha(0.7f);
        layout.setBackground(null);
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab)
    {

    }
}
