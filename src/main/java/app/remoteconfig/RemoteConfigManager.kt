/*
 * Wraps RemoteConfigClient to apply fetch settings, fetch and activate remote values, and report
 * success to a Kotlin callback. getValue reads the locally held RemoteConfig.configItems rather
 * than the client. Two MMKV stores are opened when the object is first used and are exposed as
 * fields.
 */
package app.remoteconfig

import app.Utils
import com.tencent.mmkv.MMKV
import configsdk.RemoteConfigClient

object RemoteConfigManager {
    @JvmField
    var initialized = false

    /**
     * Each mmkvWithID result is asserted non-null, so a null store throws during object
     * initialisation and fails the first access to RemoteConfigManager.
     */
    @JvmField
    val editedKeys = MMKV.mmkvWithID("remote_config_manager_edited_keys")!!
    @JvmField
    val editedCloudValues = MMKV.mmkvWithID("remote_config_manager_edited_keys_cloud_value") !!

    @JvmStatic
    fun fetchWithInterval( interval: Long, callback: Function1<Any?, Any?>) {
        var firebaseRemoteConfig: RemoteConfigClient? = null
        // If getInstance throws, firebaseRemoteConfig stays null and every later ?. call is
        // skipped, so no listener is attached and the callback is never invoked.
        try{
            firebaseRemoteConfig = RemoteConfigClient.getInstance()
        } catch (e: java.lang.IllegalStateException) {
            Utils.logNotice("FirebaseRemoteConfig.getInstance exception")
        }

        val configSettingsBuilder = RemoteConfigClient.SettingsBuilder()
        // The fetch timeout is 3600 seconds. The minimum fetch interval is set only for positive
        // values, so 0 or -1 leaves the client's own setting.
        configSettingsBuilder.setFetchTimeoutInSeconds(3600)
        if (interval > 0) {
            configSettingsBuilder.setMinimumFetchIntervalInSeconds(interval)
        }
        val configSettings = configSettingsBuilder.build()

        firebaseRemoteConfig?.setConfigSettingsAsync(configSettings)

        try {
            firebaseRemoteConfig?.setDefaultsAsync()
        }catch (e: Exception) {
            Utils.logNotice("FirebaseRemoteConfig setDefaultsAsync failed")
            e.printStackTrace()
        }

        firebaseRemoteConfig?.fetch()
                ?.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        firebaseRemoteConfig?.activate()
                        Utils.logSevereTagged("RemoteConfigMgr", "Fetch Succeeded")
                    } else {
                        Utils.logSevereTagged("RemoteConfigMgr", "Fetch Failed(1).")
                    }
                    callback.invoke(task.isSuccessful)
                }
                ?.addOnFailureListener(FirebaseCallbackListener(callback, 0))
    }

    @JvmStatic
    fun fetch(callback: Function1<Any?, Any?>) {
        // Passing -1 skips setMinimumFetchIntervalInSeconds.
        fetchWithInterval(-1, callback)
    }



    @JvmStatic
    fun getValue(key: String): String? {
        var value: String? = null
        var keyName: String? = null
        var firebaseKey: String?
        for (t in RemoteConfig.configItems) {
            firebaseKey = t.configKey
            if (firebaseKey == key) {
                value = t.value
                keyName = t.keyName
                break
            }
        }
        Utils.logSevereTagged("RemoteConfigMgr", "getValue: $keyName->$value")
        return value
    }


}
