/*
 * Callback for a load failure, with its error code, description and failing URL.
 */
package com.pelsavio.socialprivacyscanner.core.inter

interface ReceivedErrorListener {
    fun onReceivedError(code: Int, description: String, failingUrl: String)
}
