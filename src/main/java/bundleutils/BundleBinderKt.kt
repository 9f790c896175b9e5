/*
 * Stores an IBinder, or null, in a Bundle under the given key.
 */
package bundleutils

import android.os.Bundle
import android.os.IBinder

public fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
    bundle.putBinder(key, value)
}
