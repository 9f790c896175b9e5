/*
 * The contract of one controller step: BasePatternController's launch calls start, its
 * WebViewClient calls process for each finished page and calls error for each main-frame failure.
 */
package com.pelsavio.socialprivacyscanner.core.controller

/**
 * One step of a pattern controller: start loads the page, process handles each finished page and
 * error handles a load error. socialAppType is 0 for Facebook and 1 for Twitter.
 */
abstract class BaseWebViewConfig(val socialAppType: Int) {
    abstract fun start()

    abstract fun process(loadedUrl: String)

    abstract fun error(code: Int, description: String, failingUrl: String)
}
