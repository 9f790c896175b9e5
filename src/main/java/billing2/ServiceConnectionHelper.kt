/*
 * Both listener callbacks launch on Dispatchers.Main and hand their inputs to a coroutine object
 * that runs at once through invokeSuspend(Unit). The helper keeps no state beyond its constructor
 * values, and onFailed may be null.
 */
package billing2

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.google.gson.internal.n_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hears the billing client's setup result for one connectBillingClient call and runs the caller's
 * callbacks on the main thread: OK runs onSuccess, any other code goes to onFailed, and a lost
 * connection reports 50001. With a callerId the callbacks registered under it are used.
 */
class ServiceConnectionHelper(
    private val callerId: String?,
    private val onSuccess: Function0<*>,
    private val onFailed: Function1<Int, *>?
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        n_2.c().launch(Dispatchers.Main) {
            // Only OK counts as success; every other code takes the failure path with the full
            // BillingResult.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                RunKeyedCallbackCoroutine(callerId, onSuccess, null).invokeSuspend(Unit)
            } else {
                NotifyStatsCoroutine(callerId, onFailed, billingResult, null).invokeSuspend(Unit)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        n_2.c().launch(Dispatchers.Main) {
            // A disconnect carries no BillingResult, so only callerId and onFailed are passed on.
            InvokeKeyedCallbackCoroutine(callerId, onFailed, null).invokeSuspend(Unit)
        }
    }
}
