package browser

import android.content.Context

/** Posted once browsing protection is set up. */
class BrowserInitEvent(@JvmField val context: Context)
