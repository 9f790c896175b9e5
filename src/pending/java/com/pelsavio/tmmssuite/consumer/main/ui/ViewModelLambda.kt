package com.pelsavio.tmmssuite.consumer.main.ui

import android.content.Context
import android.content.Intent
import android.view.GestureDetector
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import billing.BillingCallback
import billing2.BillingManager
import com.pelsavio.tmmssuite.consumer.main.ui.permissions.ComboPermissionsActivity
import com.pelsavio.tmmssuite.debug.ActivityNameFloatingView
import com.pelsavio.tmmssuite.tracker.ABTest
import iab.BillingClientState
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/**
 * One Function0 whose behaviour is selected by kind. owner and extra are cast according to kind,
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
            0 -> {
                val holder = owner as PurchasePageHolder
                // Queries a single SKU, the intro-price pop-up SKU, with holder.toString() as the
                // caller id.
                BillingManager.querySkuDetails(holder.toString(), listOf(ABTest.getIntroPricePopSku()), BillingCallback(2, holder, extra as Function2<*, *, *>))
            }
            1 -> {
                // handle the intent now if billing is ready, otherwise once it becomes ready
                if (BillingClientState.isReady) {
                    (owner as PurchasePresenter).handleIntent(extra as Intent)
                } else {
                    BillingClientState.runWhenReady(-1L, androidx.room.c_2(4, owner as PurchasePresenter, extra as Intent))
                }
            }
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
            else -> {
                return GestureDetector(owner as Context, extra as ActivityNameFloatingView)
            }
        }
        // Kinds 0 to 2 act by side effect and return Unit.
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
