/*
 * One FragmentPagerAdapter serves three screens, selected by type. Type 0 gives the EvriVo result
 * pages (Wi-Fi, device and scan result), and type 1 the parental-control pages. Type 2 and any
 * other value give content-shield pages in getItem. getItem and instantiateItem cast activity to
 * that screen's activity class, so type and activity must agree. Type 0 returns null page titles;
 * the other types use two strings as the tab titles.
 */
package app.listener;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.Utils;
import app.ui.listeners.AppLockFragment;
import app.ui.listeners.ControlFragmentB;
import com.pelsavio.billingsecurity.ui.EvriVoResultActivity;
import com.pelsavio.tmmssuite.consumer.parentalControls.page.ParentalControlsActivity;
import com.pelsavio.tmmssuite.consumer.wtp.contentshield.ContentShieldActivity;
import com.pelsavio.tmmssuite.tracker.TrackedActivity;
import contentshield.ContentShieldFragment;

import java.io.Serializable;

final public class MultiPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Held as TrackedActivity and cast per type to EvriVoResultActivity, ParentalControlsActivity
     * or ContentShieldActivity.
     */
    public final TrackedActivity activity;

    /**
     * For type 0 this holds the Context passed in; for the other types it is the String title of
     * page 0.
     */
    public final Object defaultTitle;

    /**
     * For type 0 this is a three-entry int array; for the other types it is the String title of
     * page 1, cast back from Serializable in getPageTitle.
     */
    public final Serializable titles;

    public final int type;

    /**
     * Fixes type to 0, which gives three pages and null titles.
     */
    public MultiPagerAdapter(final EvriVoResultActivity activity, FragmentManager fragmentManager, Context textArray)
    {
        super(fragmentManager);
        this.type = 0;
        this.activity = (TrackedActivity)activity;

        final int[] tabIcons = new int[]{2131231492, 2131231491, 2131231490};

        this.titles = tabIcons; this.defaultTitle = textArray;
    }

    @Override
    public int getCount()
    {
        // Type 0 has three pages; every other type has two.
        switch (this.type)
        {
            default:
                return 2;
            case 0:
                return 3;
        }
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        switch (this.type)
        {
            case 0:
                return null;
            case 2:
                // Page 0 takes defaultTitle and page 1 takes titles; type 2 and the default branch
                // return the same titles.
                switch(position % 2)
                {
                    case 0:
                        return (String)defaultTitle;
                    case 1:
                        return (String)titles;
                    default: return "Error";
                }
            default:
                switch(position % 2)
                {
                    case 0:
                        return (String)defaultTitle;
                    case 1:
                        return (String)titles;
                    default: return "Error";
                }
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup viewGroup, final int position)
    {
        // Types 0 and 2 cache each page, whether new or restored by the fragment manager; other
        // types cache only in getItem, which runs only when the manager has no fragment for the
        // position.
        switch (this.type)
        {
            case 0:
                Utils.logSevereTagged(EvriVoResultActivity.logTag, "MyPageAdapter, instantiateItem: " + position);
                final Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
                ((EvriVoResultActivity)activity).viewCache.put(position, fragment);
                return fragment;
            case 2:
                Utils.logSevereTagged(ContentShieldActivity.logTag, "MyPageAdapter, instantiateItem: " + position);
                final Fragment fragment1 = (Fragment) super.instantiateItem(viewGroup, position);
                ((ContentShieldActivity)activity).fragmentCache.put(position, fragment1);
                return fragment1;
            default:
                return super.instantiateItem(viewGroup, position);
        }
    }

    @Override
    public Fragment getItem(final int position)
    {
        Fragment fragment = null;
        switch (this.type)
        {
            case 0:
                Utils.logSevereTagged(EvriVoResultActivity.logTag, "MyPageAdapter, getItem: " + position);
                // Position modulo 3 maps to the Wi-Fi (0), device (1) and scan-result (2) pages.
                final int pieIndex = position % 3;
                if (pieIndex != 0)
                {
                    if (pieIndex != 1)
                    {
                        if (pieIndex == 2) { fragment = new ScanResultScreen(); }
                    }
                    else
                    {
                        fragment = new DeviceResultFragment();
                    }
                }
                else
                {
                    // For type 0, activity must be a EvriVoResultActivity, or the cache cast
                    // below throws.
                    fragment = new WifiResultFragment();
                }
                ((EvriVoResultActivity)activity).viewCache.put(position, fragment);
                return fragment;
            case 1:
                // Only positions 0 and 1 produce a page; any other position returns null and
                // nothing is cached.
                if (position == 0) { fragment = new AppLockFragment(); }
                else if (position == 1) { fragment = new ControlFragmentB(); }
                if (fragment != null) {
                    ((ParentalControlsActivity)this.activity).fragmentCache.put(position, fragment);
                }
                return fragment;
            default:
                Utils.logSevereTagged(ContentShieldActivity.logTag, "MyPageAdapter, getItem: " + position);
                final int tabIndex = position % 2;
                if (tabIndex != 0)
                {
                    if (tabIndex == 1) { fragment = new ContentShieldFragment(); }
                }
                else
                {
                    // Position 0 reuses the fragment the activity already holds in shieldFragment;
                    // position 1 builds a new ContentShieldFragment.
                    fragment = ((ContentShieldActivity)this.activity).shieldFragment;
                }
                ((ContentShieldActivity)this.activity).fragmentCache.put(position, fragment);
                return fragment;
        }
    }

    /**
     * For string-titled types: textArray1 names page 0 and textArray2 names page 1, and
     * fragmentType selects the screen.
     */
    public MultiPagerAdapter(TrackedActivity activity, FragmentManager fragmentManager, String textArray1, String textArray2, int fragmentType)
    {
        super(fragmentManager);
        this.type = fragmentType;
        this.activity = (TrackedActivity)activity;
        this.defaultTitle = textArray1; this.titles = textArray2;
    }
}
