/*
 * Orders app-entry maps for the lock list. Mode 1 puts the googleplayversion package first and
 * then collates "app_name". Any other mode, including SORT_BY_STATE, first puts state 1 before
 * state 2 and applies that same package and name ordering only between entries whose states are
 * not the 1/2 pair. So in state mode a locked "B" still precedes an unlocked googleplayversion
 * entry.
 */
package com.pelsavio.tmmssuite.consumer.parentalControls.page

import java.text.Collator
import java.util.Comparator

/**
 * In both modes, the "com.pelsavio.tmmspersonal.jp.googleplayversion" entry always sorts first.
 * Other entries are ordered by locale-aware collation of "app_name".
 */
class AppLockSortComparator(private val mode: Int) :
    Comparator<Map<String, Any>> {

    companion object {
        const val SORT_BY_NAME = 1
        const val SORT_BY_STATE = 0
    }
    override fun compare(lhs: Map<String, Any>, rhs: Map<String, Any>): Int {
        // A collator for the default locale is built on every comparison.
        val collator = Collator.getInstance()
        return if (mode == SORT_BY_NAME) {
            val lhsPackageName = lhs["package_name"]
            val rhsPackageName = rhs["package_name"]

            val googlePlayVersion =
                "com.pelsavio.tmmspersonal.jp.googleplayversion"
            if (lhsPackageName == googlePlayVersion) {
                -1
            } else if (rhsPackageName == googlePlayVersion) {
                1
            } else {
                // The casts require "app_name" to hold a String in both maps.
                val lName = lhs["app_name"] as String
                val rName = rhs["app_name"] as String
                collator.compare(lName, rName)
            }
        } else {
            // Both maps must hold an Int state. Any pair other than 1 against 2, such as equal
            // states, falls through to the package and name ordering.
            val lhsState = lhs["app_check_state"] as Int
            val rhsState = rhs["app_check_state"] as Int
            if (lhsState == 1 && rhsState == 2) {
                -1
            } else if (lhsState == 2 && rhsState == 1) {
                1
            } else {
                val lhsPackageName = lhs["package_name"]
                val rhsPackageName = rhs["package_name"]
                val googlePlayVersion =
                    "com.pelsavio.tmmspersonal.jp.googleplayversion"
                if (lhsPackageName == googlePlayVersion) {
                    -1
                } else if (rhsPackageName == googlePlayVersion) {
                    1
                } else {
                    val lName = lhs["app_name"] as String
                    val rName = rhs["app_name"] as String
                    collator.compare(lName, rName)
                }
            }
        }
    }
}
