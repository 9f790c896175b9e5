/*
 * Carries one flag, connected; isA11yLost only passes through to AppUtils.isA11yPermissionMissing.
 */
package servicecore

import android.content.Context
import app.chatbot.AppUtils

/**
 * Posted when the accessibility service connects or disconnects.
 */
class A11yStateEvent(@JvmField val connected: Boolean) {
    companion object {
        /** Protection needs the accessibility service and it is off. */
        @JvmStatic
        fun isA11yLost(context: Context): Boolean = AppUtils.isA11yPermissionMissing(context)
    }
}
