/*
 * Adapts two-argument callbacks to work chosen by type, casting target and both arguments to what
 * that type needs. Type 0 fetches a dark web monitor resource for a URL, and type 1 handles the
 * result of ending an auth session. All other types unpack a success flag and an error code and
 * pass them to the overload invoke(errorCode, success). That overload refreshes through a purchase
 * presenter, or for type 2 updates the intro price pop-up with a countdown or an error dialog.
 */
package app.hub

import android.os.Handler
import android.os.Looper
import app.Utils
import app.tasks.TaskRunnable
import net.openid.appauth.EndSessionResponse
import billing2.IntroPriceChecker
import com.google.gson.internal.AppCoroutineScopes
import com.pelsavio.tmmspersonal.jp.googleplayversion.R
import com.pelsavio.tmmssuite.consumer.hub.ui.HubMainEntry
import com.pelsavio.tmmssuite.consumer.main.ui.AccountControlPage
import com.pelsavio.tmmssuite.consumer.main.ui.CacheRefreshContinuation
import com.pelsavio.tmmssuite.consumer.main.ui.introPriceCountdown
import com.pelsavio.tmmssuite.consumer.main.ui.IntroPriceKeyListener
import com.pelsavio.tmmssuite.consumer.main.ui.IntroPricePopActivity
import com.pelsavio.tmmssuite.consumer.main.ui.IntroPricePopDialogListener
import com.pelsavio.tmmssuite.consumer.main.ui.PurchasePresenter
import com.pelsavio.tmmssuite.service.NetworkJobManager
import dialog.AlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException

/**
 * target must match type: HubMainEntry for 0, AccountControlPage for 1, IntroPricePopActivity for
 * 2 and PurchasePresenter for the rest; a mismatch fails its cast.
 */
class CallbackDispatcher (
    private val target: Any?,
    private val type: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (type) {
            0 -> {
                val url = arg1 as String?
                val arg = arg2 as String?
                if (url != null) {
                    // A null or empty URL is ignored.
                    if (url.isNotEmpty()) {
                        NetworkJobManager
                            .getInstance(target as HubMainEntry)
                            .getDarkWebMonitorResource(url)
                    }
                }
            }
            1 -> {
                val exception = arg1 as AuthorizationException?
                val response = arg2 as EndSessionResponse?
                if (exception == null && response != null) {
                    Utils.logNoticeTagged("AppAuth", "start sign out tmms")
                    app.util.signOut(
                        (target as AccountControlPage).applicationContext,
                        "user signout manually",
                        true
                    )
                } else {
                    // Example: code 3 with no error or description gives "3,null_err,null_desc".
                    val aError = if (exception != null) {
                        val errBuilder = StringBuilder()
                        errBuilder.apply {
                            append(exception.code)
                            append(",")
                            val key = exception.error ?: "null_err"
                            append(key)
                            append(",")
                            val value = exception.errorDescription ?: "null_desc"
                            append(value)
                        }
                        errBuilder.toString()
                    } else {
                        "end session response is null"
                    }
                    Utils.logNoticeTagged("sign out error", aError)
                    // With no exception, the code passed on is -1.
                    val code = if (exception != null) exception.code else -1
                    // Runs the follow-up TaskRunnable with the argument 3 on the main looper,
                    // whatever thread delivered the callback.
                    Handler(Looper.getMainLooper()).post(
                        TaskRunnable(target as AccountControlPage, code, 3))
                }
            }
            2 -> {
                val success = arg1 as Boolean
                val code = (arg2 as Number).toInt()
                // The arguments arrive Boolean first and are passed Int first; the Int and Boolean
                // types select the overload below rather than this method, so there is no
                // recursion.
                this.invoke(code, success)
            }
            else -> {
                val success = arg1 as Boolean
                val code = (arg2 as Number).toInt()
                this.invoke(code, success)
            }
        }
        // Always Unit, so callers get no result from any branch.
        return Unit
    }

    fun invoke(errorCode: Int, success: Boolean) {
        if (type != 2) {
            // Main.immediate runs the continuation at once when already on the main thread instead
            // of queuing it.
            AppCoroutineScopes.getScope().launch(
                Dispatchers.Main.immediate,
            ) {
                CacheRefreshContinuation(success, target as PurchasePresenter, errorCode).run()
            }
        } else {
            target as IntroPricePopActivity
            target.dismissProgressDialog()
            if (success) {
                // The start time is read before the IO launch, so the countdown uses the value
                // taken at the moment of success.
                val startTime = IntroPriceChecker.getSpecialOfferStartTime()
                AppCoroutineScopes.getScope().launch(Dispatchers.IO) {
                    introPriceCountdown(startTime, target)
                }
            } else {
                // Any failure while building or showing the dialog is printed and not rethrown.
                try {
                    AlertDialogBuilder(target).apply {
                        // Example: errorCode 7 ends the message with "#ERROR_CODE# 7".
                        message = target.getString(R.string.in_app_billing_service_unreach_msg) + "\n\n#ERROR_CODE# $errorCode"
                        cancelable = true
                        setPositiveButton(
                            R.string.ok,
                            IntroPricePopDialogListener(
                                target,
                                1
                            )
                        )
                        keyListener = IntroPriceKeyListener(
                            target,
                            1
                        )
                    }.create().show()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
}
