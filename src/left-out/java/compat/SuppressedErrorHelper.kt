package compat

import platform.PlatformHelper

open class SuppressedErrorHelper : PlatformHelper() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // A missing SDK version, or 19 and above, can use Throwable.addSuppressed directly
        val sdkVersion = ClickListenerWrapper.sdkVersion
        if (sdkVersion == null || sdkVersion >= 19) {
            cause.addSuppressed(exception)
        } else {
            // Below SDK 19, the parent helper handles suppression instead of
            // Throwable.addSuppressed.
            super.addSuppressed(cause, exception)
        }
    }
}
