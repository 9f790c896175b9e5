/*
 * Callback without arguments for the start of a page load.
 */
package com.pelsavio.socialprivacyscanner.core.inter

interface PageStartedListener {
    fun onPageStarted()
}
