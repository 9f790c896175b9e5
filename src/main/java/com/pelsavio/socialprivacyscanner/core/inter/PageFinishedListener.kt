/*
 * Callback carrying the string result of a finished page, such as "url_not_found".
 */
package com.pelsavio.socialprivacyscanner.core.inter

interface PageFinishedListener {
    fun onPageFinished(result: String)
}
