/*
 * This is a mutable holder. Its defaults, a transparent background and white text, hold until a
 * variant sets its colours.
 */
package com.pelsavio.tmmssuite.tracker

import android.graphics.Color

/**
 * The footer colours of an A/B test variant of the main screen (remote config "footer_color").
 */
class FooterColor {
    @JvmField
    var backgroundColor: Int = Color.TRANSPARENT

    @JvmField
    var textColor: Int = Color.WHITE
}
