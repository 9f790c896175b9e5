package com.pelsavio.tmmssuite.wtp.accessibility

import com.pelsavio.android.base.accessibility.BaseAccessibilityService
import util.CommonUtils

/**
 * How a messaging app shows the link it opened.
 */
object IMBlockAccessibility {
    /** The messaging app shows the page in a Chrome custom tab: Chrome's window is in front. */
    @JvmStatic
    fun isUsingChromeTab(pkg: String?): Boolean =
        IMAccessibility.isIM(pkg) && CommonUtils.isChromeLike(BaseAccessibilityService.foregroundPackage)
}
