package com.pelsavio.tmmssuite.service

import app.Utils
import cache.FraudBusterCache
import store.DefaultStore

// Mode 0 forwards the hash to NetworkJobManager; any other mode stores the cached exposure flag of the SMS in the database.
class FraudSmsCacheTask(val smsSha1: String, val mode:Int) : Runnable {
    override fun run() {
        when(mode) {
            0 -> NetworkJobManager.sendQueryAccountInfoError(smsSha1)
            else -> try {
                val sMap = DefaultStore.getDatabase().smsFmaDao()
                // The !! throws when the hash has no cache entry. That and any database failure
                // are caught and logged, and the update is skipped.
                sMap.markAlreadyExposed(
                    smsSha1,
                    FraudBusterCache.smsFmaResMap.get(smsSha1)!!.alreadyExposed
                )
            } catch (e: Exception) {
                Utils.logNoticeTagged("_SymeNixCache","update failed")
                e.printStackTrace()
            }
        }
    }
}
