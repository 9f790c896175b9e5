// Left out of src/pending/java/app/misc2/CrossPromotionUtils.kt (first-commit lines that the compiled version no longer has; see src/left-out/README.md).
import app.AppContextHolder
import app.database.WtpDao
import locator.ServiceLocator
import providers.SharedStoreProvider
import repository.RepositoryProvider
import services.RecordService
import store.SharedStore
import store.SharedStoreBase
import java.util.ArrayList
        @Volatile
        var sharedStoreDefault: SharedStoreBase? = null
        @Volatile
        var sharedStore: SharedStore? = null
        var cachedText: String? = null
            val webFilterTag: String
            /**
             * The WF_ tag is considered only when the feature check passes for the held context;
             * otherwise webFilterTag is empty.
             */
            if (FeatureChecks.isAvailable(AppContextHolder.data)) {
                ServiceLocator.holder.getInstance() as RecordService
                val context = AppContextHolder.data!!
                val repository = RepositoryProvider.get(context)
                // Query failures are printed and swallowed, so they never block tag building.
                    (repository.dao as WtpDao).queryAll()
                } catch (e: Throwable) {
                    // On failure the result is an empty list, so tag building goes on as if no
                    // records were stored.
                    ArrayList<Any>()
                // 2,592,000,000 ms is 30 days, and two or more events in that window add WF_.
                webFilterTag = if (EventHistory.getInstance().getEventsSince(System.currentTimeMillis() - 2592000000L).size >= 2) "WF_" else ""
                webFilterTag = ""
            val callBlockPrefs = CallBlockStore.prefs
                        try {
                            e.printStackTrace()
                    } else {
        // Lazily creates the one shared SharedStore with double-checked locking. The unlocked read
        // returns an existing store at once. The second read under the SharedStore class lock
        // stops two racing threads from each building one.
        @JvmStatic
        fun getSharedStore(context: Context): SharedStore {
            // Only the application context reaches the provider, whatever context the caller
            // passes in.
            val applicationContext = context.applicationContext
            var store = sharedStore
            if (store == null) {
                store = synchronized(SharedStore::class.java) {
                    var created = sharedStore
                    if (created == null) {
                        created = SharedStore(SharedStoreProvider(applicationContext, 2), 0)
                        sharedStore = created
                    }
                    created
                }
            }
            return store
        }
    }
    // The three callbacks do nothing by default, so a subclass overrides only the ones it needs.
    open fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
    }
    open fun onAuthenticationFailed() {
    }
    open fun onAuthenticationResult(result: androidx.biometric.v_2?) {
    }
}
