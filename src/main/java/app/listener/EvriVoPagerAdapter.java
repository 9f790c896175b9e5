/*
 * Supplies the three pages of the EvriVo screen, launcher, settings and history, to a
 * FragmentPagerAdapter and titles them from string resources. Both getItem and instantiateItem
 * store the fragment in the activity's fragmentCache under its position. The activity can
 * therefore reach pages the fragment manager restored as well as newly created ones.
 */
package app.listener;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.Utils;
import com.pelsavio.billingsecurity.ui.EvriVoActivity;
import com.pelsavio.tmmspersonal.jp.googleplayversion.R;

final public class EvriVoPagerAdapter extends FragmentPagerAdapter
{
    final public EvriVoActivity activity;

    public EvriVoPagerAdapter(final EvriVoActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        final EvriVoActivity activity = this.activity;
        String sheet = "Error";
        // With getCount fixed at 3, positions 0 to 2 map directly; a negative position gives a
        // negative remainder and the "Error" title.
        switch(position% 3)
        {
            case 0:
                sheet = activity.getString(R.string.evrivo_activity_frag_launcher);
                break;
            case 1:
                sheet = activity.getString(R.string.evrivo_activity_frag_settings);
                break;
            case 2:
                sheet = activity.getString(R.string.evrivo_activity_frag_history);
                break;
        }
        return sheet;
    }

    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int position)
    {
        final EvriVoActivity activity = this.activity;
        Utils.logSevereTagged(EvriVoActivity.logTag, "MyPageAdapter, instantiateItem: " + position);
        // super.instantiateItem returns the fragment the manager already holds for this position,
        // calling getItem only when there is none, so caching here also covers restored pages.
        final Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        activity.fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(final int position)
    {
        final EvriVoActivity activity = this.activity;
        Utils.logSevereTagged(EvriVoActivity.logTag, "MyPageAdapter, getItem: " + position);
        Fragment fragment = null;
        switch(position % 3)
        {
            case 0:
                fragment = new EvriVoLauncherFragment();
            break;
            case 1:
                // Settings and history receive EXTRA_IS_SHORTCUT set to false in their arguments;
                // the launcher page gets no arguments.
                final Bundle bundle_set = new Bundle();
                bundle_set.putBoolean("EXTRA_IS_SHORTCUT", false);
                fragment = new EvriVoSettingsFragment(); fragment.setArguments(bundle_set);
            break;
            case 2:
                final Bundle bundle_his = new Bundle();
                bundle_his.putBoolean("EXTRA_IS_SHORTCUT", false);
                fragment = new EvriVoHistoryFragment(); fragment.setArguments(bundle_his);
            break;
        }
        activity.fragmentCache.put(position, fragment);
        return fragment;
    }
}
