/*
 * Builds an AppDataRepository from the record DAO and the unknown-app DAO of the MarsDataBase
 * instance, which is looked up through the application context rather than the context passed in.
 */
package app.events

import android.content.Context
import app.billing.AppDataRepository
import com.pelsavio.tmmssuite.scan.internal.database.marsdb.MarsDataBase

class RepositoryProvider(context: Context) {

    val repository: AppDataRepository

    init {
        val db = MarsDataBase.getInstance(context.applicationContext)
        val appDataDao = db.recordDao()
        val unknownDao = db.unknownAppDao()
        repository = AppDataRepository.getInstance(appDataDao,unknownDao)
    }
}
