package app.binding

import android.content.Context
import app.AppContextHolder
import app.Utils
import app.chatbot.ActionSettingsCoroutine
import app.events.WelleNiaRequest
import app.valrirex.ValriRexUtils
import app.valrirex.PatternStore
import com.google.gson.internal.n_2
import com.pelsavio.socialprivacyscanner.core.util.UpdateSocialAgent
import constants.Defaults
import app.worker.AppFlags2
import junction.Junction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.Request
import request.RequestInterceptor
import request.Response

class SocialScanUpdater(context: Context?) : RequestInterceptor {
    val context: Context?

    init {
        this.context = context
    }

    /**
     * Only the headers and callback of the incoming request are carried over, and the rebuilt
     * request always uses the persistent cache.
     */
    override fun execute(request: Request): Response {
        val builtRequest = Request.newBuilder(context)
            .header(request.headers)
            .callback(request.callback)
            .withPersistentCache()
            .build()

        return Junction(builtRequest.url, builtRequest.headers, builtRequest.callback, builtRequest.isUseCache, builtRequest.tag)
    }

    fun launchUpdate(manual: Boolean, updateDataPlan: Boolean, code: Int, isWhiteList: Boolean) {
        // Main.immediate runs the block at once when the caller is already on the main thread, and
        // otherwise dispatches it there.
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
            // The social pattern update runs before the lock, so it is not serialised with scam
            // pattern updates.
            UpdateSocialAgent.update(
                patternVersions,
                "17.1.0",
                AppFlags2.ralveLixSpecialServer,
                AppFlags2.ralveLixSpecialPath,
                AppFlags2.marsSocialPatternId
            )
            // Locking on the ValriRexUtils class makes concurrent callers share one lazily
            // created engine and keeps two updates from running at once.
            synchronized(ValriRexUtils::class.java) {
                Utils.logSevere("Special Update (START) - Scam Pattern")
                if (ValriRexUtils.scanEngine == null) {
                    val defaultValue = Defaults.value
                    val localPath = ValriRexUtils.patternPathFullname + "/scam_tmp.zip"
                    ValriRexUtils.scanEngine = WelleNiaRequest(localPath).also { it.client.version = "17.1.0" }
                }
                var isSuccess = false
                try {
                    // The installed version is refreshed before every run, because the engine is
                    // reused across calls.
                    ValriRexUtils.scanEngine!!.client.currentVersion = ValriRexUtils.readPatternVersion()
                    isSuccess = ValriRexUtils.scanEngine!!.client.runUpdate()
                    Utils.logDiagnosticTagged(
                        "UpdateValriRexAgent",
                        "Current Pattern: ${ValriRexUtils.readPatternVersion()}"
                    )
                    // Deployment and the recorded version change only on success. On failure or
                    // exception, the previous entry stays and the END log reports false.
                    if (isSuccess) {
                        PatternStore.deploy(ValriRexUtils.appContext)
                        patternVersions["Scam Pattern"] = ValriRexUtils.readPatternVersion()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Utils.logSevere("Special Update (END) - Scam Pattern, $isSuccess")
            }
        }
    }
}
