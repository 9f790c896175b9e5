/*
 * Fixed three-page FragmentPagerAdapter that also tracks the pages currently alive in a
 * SparseArray keyed by position.
 */
package pagers

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ignore.MitaRixSignInFragment

/**
 * Pages of the sign-in pager that lies over the category pager of the things-to-fix screen: one
 * MitaRixSignInFragment per category (argument "position_index"). [fragments] holds the page
 * fragments that exist, by position.
 */
class CardSpacingDecoration(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragments = SparseArray<Fragment>()

    override fun getCount(): Int = 3

    /**
     * Called only when the manager has no fragment for the position. The position is passed in the
     * arguments Bundle, so it survives the fragment being recreated.
     */
    override fun getItem(position: Int): Fragment = MitaRixSignInFragment().apply {
        arguments = Bundle().apply { putInt("position_index", position) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super returns restored fragments as well as new ones, so recording here rather than in
        // getItem keeps fragments correct after recreation.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The entry is removed before the page is torn down, so fragments never holds a page that
        // is being destroyed.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }
}
