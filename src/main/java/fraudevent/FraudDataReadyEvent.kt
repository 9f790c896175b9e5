package fraudevent

import android.content.Context

/** Posted when the fraud-buster SMS cache has been (re)loaded, whether or not loading worked. */
class FraudDataReadyEvent(@JvmField val context: Context)
