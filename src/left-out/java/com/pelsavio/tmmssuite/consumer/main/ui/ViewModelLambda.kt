// Left out of src/pending/java/com/pelsavio/tmmssuite/consumer/main/ui/ViewModelLambda.kt (first-commit lines that the compiled version no longer has; see src/left-out/README.md).
import android.content.Context
import android.content.Intent
import android.view.GestureDetector
import billing.BillingCallback
import billing2.BillingManager
import com.pelsavio.tmmssuite.debug.ActivityNameFloatingView
import com.pelsavio.tmmssuite.tracker.ABTest
import iab.BillingClientState
 * One Function0 whose behaviour is selected by kind. owner and extra are cast according to kind,
            0 -> {
                // extra must be a Function2. It is wrapped with holder into a BillingCallback of
                // kind 2, which receives the query result.
                val holder = owner as PurchasePageHolder
                // Queries a single SKU, the intro-price pop-up SKU, with holder.toString() as the
                // caller id.
                BillingManager.querySkuDetails(holder.toString(), listOf(ABTest.getIntroPricePopSku()), BillingCallback(2, holder, extra as Function2<*, *, *>))
            1 -> {
                // handle the intent now if billing is ready, otherwise once it becomes ready
                if (BillingClientState.isReady) {
                    // When billing is ready, processIntent runs at once, within this call.
                    PurchasePresenter.processIntent(owner as PurchasePresenter, extra as Intent)
                } else {
                    BillingClientState.runWhenReady(-1L, androidx.room.c_2(4, owner as PurchasePresenter, extra as Intent))
            else -> {
                // Every kind not matched above returns a new GestureDetector, with owner as its
                // Context and the floating view as its gesture listener.
                return GestureDetector(owner as Context, extra as ActivityNameFloatingView)
        // Kinds 0 to 2 act by side effect and return Unit.
            }
        }
    }
}
