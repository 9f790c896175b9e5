package com.pelsavio.tmmssuite.consumer.main.ui

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import kotlin.Unit

/**
 * One Function0 whose behaviour is selected by kind: 2 runs a permission request function of the
 * combo permission screen; 3 and 4 give the CreationExtras and 5 the ViewModel factory of the
 * viewModels() helpers. (Kinds 0, 1 and the gesture detector had no caller left and were dropped.) owner and extra are cast according to kind,
 * so a mismatched pair fails with ClassCastException only when invoke runs.
 */
class ViewModelLambda : Function0<Any> {
    val kind: Int
    val owner: Any?
    val extra: Any?
    constructor(kind: Int, owner: Any?, extra: Any?) : super() {
        this.kind = kind
        this.owner = owner
        this.extra = extra
    }

    /**
     * This constructor always builds a kind 2 instance: extra is the function, owner is the
     * activity.
     */
    constructor(function : Function2<*, *, *>, activity: ComboPermissionsActivity) : super() {
        this.kind = 2
        this.owner = activity
        extra = function
    }

    override fun invoke(): Any {
        when(kind) {
            2 -> {
                (extra as  Function2<ComboPermissionsActivity, Int, Unit>).invoke(owner as ComboPermissionsActivity, 101)
            }
            // Kinds 3 and 4 share creationExtras and differ only in the fallback used there.
            3 -> {
                return creationExtras()
            }
            4 -> {
                return creationExtras()
            }
            5 -> {
                val value = (extra as Lazy<ViewModelStoreOwner>).value
                // Uses the lazily resolved owner's factory when it provides one, otherwise the
                // fragment's own.
                return (value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: (owner as Fragment).defaultViewModelProviderFactory
            }
            else -> throw IllegalStateException("ViewModelLambda kind $kind")
        }
        // Kind 2 acts by side effect and returns Unit.
        return Unit
    }

    /**
     * A non-null producer result always wins. Only when the producer or its result is null does
     * kind 3 fall back to the activity's defaults, and any other kind to the lazy owner's extras
     * or CreationExtras.Empty.
     */
    fun creationExtras(): CreationExtras {
        val extrasProducer = owner as Function0<*>?
        if (extrasProducer != null) {
            val produced = extrasProducer.invoke() as CreationExtras?
            if (produced != null) {
                return produced
            }
        }

        if (kind == 3)
            return (extra as ComponentActivity).defaultViewModelCreationExtras

        val value = (extra as Lazy<ViewModelStoreOwner>).value

        return ((value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
    }
}
