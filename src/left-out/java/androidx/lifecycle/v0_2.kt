/*
 * Builds the registry's saved Bundle by first copying the restored Bundle c, then adding each
 * key's state from the w0_2 that the lazy d holds.
 */
package androidx.lifecycle

import android.os.Bundle
import savedstate.SavedStateProvider
import savedstate.SavedStateRegistry

class v0_2(
    savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner
) : SavedStateProvider {

    @JvmField
    val a: SavedStateRegistry = savedStateRegistry

    @JvmField
    val d = lazy(u0_2(viewModelStoreOwner, 0))

    @JvmField
    var c: Bundle? = null

    @JvmField
    var b = false

    override fun saveState(): Bundle {
        val outState = Bundle()
        c?.let { restored ->
            outState.putAll(restored)
        }

        for (entry in (d.value as w0_2).d.entries) {
            val key = entry.key as String
            val savedState = (entry.value as s0_2).e.saveState()
            // Skipping states equal to Bundle.EMPTY leaves any value already copied from c under
            // that key in place.
            if (savedState != Bundle.EMPTY) {
                outState.putBundle(key, savedState)
            }
        }

        b = false
        return outState
    }
}
