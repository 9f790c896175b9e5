/*
 * Builds a new fragment whenever the pager asks for a page, passing only the one-based category.
 * FragmentPagerAdapter keeps the fragments it has created, and the resume-only-current behaviour
 * lets only the visible page reach resumed.
 */
package fixes

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ignore.MitaRixListFragment

/**
 * The three category pages of the things-to-fix screen (security, privacy, insight); page i shows
 * a MitaRixListFragment with argument "category" = i + 1 (1: entries, 2: queue, 3: history list).
 */
class FeaturePagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = PAGE_COUNT

    override fun getItem(position: Int): Fragment = MitaRixListFragment().apply {
        arguments = Bundle().apply { putInt("category", position + 1) }
    }

    companion object {
        const val PAGE_COUNT = 3
    }
}
