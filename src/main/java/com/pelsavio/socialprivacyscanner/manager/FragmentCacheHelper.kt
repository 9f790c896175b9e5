/*
 * Runs FragmentManager transactions that keep one visible page per tab container. addFragment
 * hides the tab's sign-in page, removes every other page in the container, then shows or adds the
 * new page under a tag built from its id. removeFragment and backToLogin find the sign-in page by
 * that tag to show it again. All three do nothing when the manager is null or its state is saved,
 * and they commit allowing state loss. The container and the sign-in id follow from fragmentId
 * alone.
 */
package com.pelsavio.socialprivacyscanner.manager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pelsavio.tmmspersonal.jp.googleplayversion.R

/**
 * Swaps the pages of the two scanner tabs. Fragment ids 0-3 are Facebook's (0 sign-in, 1 web
 * sign-in, 3 result) and 4-7 Twitter's (4 sign-in, 5 web sign-in, 7 result); each tab shows one
 * page at a time in its own container, and the sign-in page is kept to come back to.
 */
object FragmentCacheHelper {

    /**
     * For example, id 2 maps to the Facebook container and id 5 to the Twitter one.
     */
    private fun containerOf(fragmentId: Int): Int =
        if (fragmentId < 4) R.id.snp_facebook_container else R.id.snp_twitter_container

    /**
     * For example, id 7 maps to 4 and id 3 maps to 0.
     */
    private fun loginIdOf(fragmentId: Int): Int = if (fragmentId < 4) 0 else 4

    /**
     * For example, id 5 gives "snp_page_5"; the same tag is used to add pages and to find them
     * later.
     */
    private fun tagOf(fragmentId: Int): String = "snp_page_$fragmentId"

    /** Shows [fragment] as page [fragmentId] of its tab, hiding the page shown before. */
    @JvmStatic
    fun addFragment(fm: FragmentManager?, fragment: Fragment, pageType: Int, fragmentId: Int) {
        // Returns without changing anything once the host's state is saved.
        if (fm == null || fm.isStateSaved) return
        val container = containerOf(fragmentId)
        val transaction = fm.beginTransaction()
        for (shown in fm.fragments) {
            // Matches the fragments placed in this tab's container and skips the page being shown,
            // so showing it again does not also hide or remove it.
            if (shown.id == container && shown !== fragment) {
                // The sign-in page is only hidden, so removeFragment and backToLogin can later
                // find it by its tag.
                if (shown.tag == tagOf(loginIdOf(fragmentId))) {
                    transaction.hide(shown)
                } else {
                    transaction.remove(shown)
                }
            }
        }
        // A page that is already added is shown, which undoes an earlier hide; otherwise it is
        // added under its tag.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(container, fragment, tagOf(fragmentId))
        }
        transaction.commitAllowingStateLoss()
    }

    /** Removes page [fragmentId] and shows the tab's sign-in page again. */
    @JvmStatic
    fun removeFragment(fm: FragmentManager?, fragment: Fragment, pageType: Int, fragmentId: Int) {
        if (fm == null || fm.isStateSaved) return
        val transaction = fm.beginTransaction()
        transaction.remove(fragment)
        // When no sign-in page exists, only the removal happens.
        fm.findFragmentByTag(tagOf(loginIdOf(fragmentId)))?.let {
            if (it !== fragment) transaction.show(it)
        }
        transaction.commitAllowingStateLoss()
    }

    /** Drops every page of the tab of [fragmentId] but its sign-in page, and shows that one. */
    @JvmStatic
    fun backToLogin(fm: FragmentManager?, pageType: Int, fragmentId: Int) {
        if (fm == null || fm.isStateSaved) return
        val container = containerOf(fragmentId)
        val login = fm.findFragmentByTag(tagOf(loginIdOf(fragmentId)))
        val transaction = fm.beginTransaction()
        for (shown in fm.fragments) {
            // Every page in the container except the sign-in page is removed; if there is no
            // sign-in page, all of them go and nothing is shown.
            if (shown.id == container && shown !== login) {
                transaction.remove(shown)
            }
        }
        if (login != null) {
            transaction.show(login)
        }
        transaction.commitAllowingStateLoss()
    }

    /** Tag under which the tab's pages are kept, so the host can find its sign-in pages. */
    @JvmStatic
    fun tagOfPage(fragmentId: Int): String = tagOf(fragmentId)
}
