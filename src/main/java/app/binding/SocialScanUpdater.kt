/*
 * Rebuilds incoming requests with persistent caching and returns them as Junction responses, and
 * also starts a settings coroutine and a pattern update. execute copies the caller's headers and
 * callback into a fresh builder, then wraps the result. launchUpdate runs ActionSettingsCoroutine
 * with this interceptor, and updateValriRex hands the stored pattern versions and build-flag
 * server settings to UpdateSocialAgent.
 */
package app.binding

import android.content.Context
import app.AppContextHolder
import app.Utils
import app.chatbot.ActionSettingsCoroutine
import app.events.WelleNiaRequest
import app.valrirex.ValriRexUtils
import com.google.gson.internal.n_2
import com.pelsavio.socialprivacyscanner.core.util.UpdateSocialAgent
import constants.Defaults
import app.worker.BuildFlags
import junction.Junction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.Request
import request.RequestInterceptor
import request.Response

class SocialScanUpdater(context: Context?) : RequestInterceptor {
    @JvmField val context: Context?

    init {
        this.context = context
    }

    override fun execute(request: Request): Response {
        // Only headers and callback carry over from the incoming request; everything else comes
        // from the builder with this context.
        val builtRequest = Request.newBuilder(context)
            .header(request.headers)
            .callback(request.callback)
            .withPersistentCache()
            .build()

        // Uses the rebuilt request's fields, so the cache flag comes from withPersistentCache.
        return Junction(builtRequest.url, builtRequest.headers, builtRequest.callback, builtRequest.isUseCache, builtRequest.tag)
    }

    fun launchUpdate(manual: Boolean, updateDataPlan: Boolean, code: Int, isWhiteList: Boolean) {
        // Main.immediate starts the coroutine without a redispatch when the caller is already on
        // the main thread.
        n_2.c().launch(Dispatchers.Main.immediate) {
            ActionSettingsCoroutine(
                manual,
                updateDataPlan,
                code,
                isWhiteList,
                this@SocialScanUpdater,
                null
            ).invoke(this, null)
        }
    }

    companion object {
        @JvmStatic
        fun updateValriRex() {
            val patternVersions = AppContextHolder.patternVersions
            // The version string passed here is fixed in code, not read from patternVersions.
            UpdateSocialAgent.update(
                patternVersions,
                "17.1.0",
                BuildFlags.ralveLixSpecialServer,
                BuildFlags.ralveLixSpecialPath,
                BuildFlags.marsSocialPatternId
            )
        }
    }
}
