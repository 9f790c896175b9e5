/*
 * Gives click handlers of a fraud-buster dashboard card its context, its load state, the part that
 * opened it, and a check for whether it takes clicks.
 */
package app.ui.guide

import android.content.Context

/**
 * A dashboard card of the fraud buster (SymeNix) whose parts open the fraud buster screen or its
 * demo. [reservedFlag] records which part opened it (1 card, 2 SMS, 3 notification scan).
 */
interface SymeNixPanel {
    val context: Context
    var isLoaded: Boolean
    var reservedFlag: Int

    /** False while the card cannot take clicks (still loading). */
    val isClickable: Boolean
        get() = true

    companion object {
        /**
         * A static form for Java callers; it follows isClickable, which is true unless overridden.
         */
        @JvmStatic
        fun canHandleClick(panel: SymeNixPanel): Boolean = panel.isClickable
    }
}
