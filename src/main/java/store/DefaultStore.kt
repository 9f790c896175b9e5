/*
 * A small kind/arg holder whose companion gives Java static helpers. These are a wrapper over the
 * SymeNix database, the referral MMKV store, and several aliases that all open the SymeNix screen.
 * The database wrapper is built once, on the first getDatabase call, from
 * DependencyFactory.symeNixDb.
 */
package store

import android.content.Context
import app.database.DataHolder
import app.database.SmsFmaDao
import app.ralvelix.DependencyFactory
import com.pelsavio.tmmssuite.consumer.wtp.symenix.ui.SymeNixActivity
import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase
import com.tencent.mmkv.MMKV

/**
 * Shared entry points of the fraud buster (SymeNix) feature: its screen, its database, and the
 * install-referral store ("ReferralParamsFile", where the original utm campaign is kept).
 * An instance only holds a query's [kind] and [arg] (the repositories keep one as their default).
 */
class DefaultStore(@JvmField val kind: Int, @JvmField val arg: Int) {
  companion object {

    /** The fraud buster's tables (symenix.db). */
    class Database(val db: SymeNixDataBase) {
        /**
         * smsFmaDao and fraudDao return the same DAO, and so do notiScanDao and reportDao; each
         * pair gives two names for one table.
         */
        fun smsFmaDao(): SmsFmaDao = db.getSmsFmaDao()
        fun notiScanDao(): DataHolder = db.getNotiScanDao()
        /** Fraud SMS records (the SMS table). */
        fun fraudDao(): SmsFmaDao = db.getSmsFmaDao()
        /** Scanned notification URL records. */
        fun reportDao(): DataHolder = db.getNotiScanDao()
    }

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still build only one
     * Database.
     */
    private val databaseInstance: Database by lazy {
        Database(DependencyFactory.symeNixDb.invoke() as SymeNixDataBase)
    }

    @JvmStatic
    fun getDatabase(): Database = databaseInstance

    /** The install-referral store. */
    @JvmStatic
    fun instance(): MMKV = MMKV.mmkvWithID("ReferralParamsFile")!!

    /**
     * Returns the same store as instance(); MMKV writes directly, so no separate editor object is
     * needed.
     */
    @JvmStatic
    fun getEditor(): MMKV = instance()

    /** Opens the fraud buster screen at tab [tabIndex]. */
    @JvmStatic
    fun open(context: Context, tabIndex: Int) {
        SymeNixActivity.show(context, tabIndex)
    }

    /**
     * openSymeNix and launch both forward to open, which hands off to SymeNixActivity.show.
     */
    @JvmStatic
    fun openSymeNix(context: Context, tabIndex: Int) = open(context, tabIndex)

    @JvmStatic
    fun launch(context: Context, tabIndex: Int) = open(context, tabIndex)
}
}
