/*
 * Adapts four callback interfaces to one Kotlin function: a Tasks failure listener, a Tasks
 * success listener, a LiveData observer and an AppAuth configuration callback. Each path forwards
 * a single value to callback: the received result, the fetched configuration or null, or false or
 * null on failure. kind changes behaviour only in onFailure. There, 0 yields false to match the
 * Boolean that fetchWithInterval delivers, and any other kind yields null.
 */
package app.remoteconfig

import androidx.lifecycle.Observer
import app.Global
import app.Utils
import app.auth.AppAuthUtils
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.pelsavio.tmmssuite.tracker.FireBaseTracker
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration

class FirebaseCallbackListener(
    private val callback: Function1<Any?, Any?>,
    private val kind: Int
) : OnFailureListener, Observer<Any?>, OnSuccessListener<Any?>, AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
    /**
     * A configuration counts only when there is no exception and config is non-null. It is then
     * cached in AppAuthUtils.authConfig before the callback runs; any other case tracks the
     * failure and passes null.
     */
    override fun onFetchConfigurationCompleted(config: AuthorizationServiceConfiguration?, exception: AuthorizationException?) {
        var result: AuthorizationServiceConfiguration? = config
        if (exception == null && config != null) {
            Utils.logNoticeTagged("AppAuth", "fetch configuration success")
            AppAuthUtils.authConfig = config
        } else {
            FireBaseTracker.getInstance(Global.appContext)
                .trackOIDCFailure("fetch_issuer", exception)
            Utils.logNoticeTagged("AppAuth", "failed to fetch configuration. " + exception)
            result = null
        }
        callback.invoke(result)
    }

    /**
     * Every kind branch forwards the value unchanged, so kind has no effect here.
     */
    override fun onChanged(result: Any?) {
        when (this.kind) {
            2 -> {
                callback.invoke(result)
            }
            3 -> {
                callback.invoke(result)
            }
            4 -> {
                callback.invoke(result)
            }
            else -> {
                callback.invoke(result)
            }
        }
    }

    override fun onFailure(exception: Exception) {
        when (this.kind) {
            0 -> {
                Utils.logSevereTagged("RemoteConfigMgr", "Fetch Failed(2).")
                callback.invoke(false)
            }
            else -> {
                Utils.logSevereTagged("RemoteConfigMgr", "Fetch Failed(2).")
                callback.invoke(null)
            }
        }
    }

    /**
     * Both branches forward result unchanged, so kind has no effect here either.
     */
    override fun onSuccess(result: Any?) {
        when (this.kind) {
            6 -> {
                callback.invoke(result)
            }
            else -> {
                callback.invoke(result)
            }
        }
    }
}
