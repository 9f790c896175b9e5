package app.database

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelProvider.NewInstanceFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.room.RoomSQLiteQuery
import app.broadcast.AppVersion
import androidx.work.impl.utils.SerialExecutorImpl
import adapter.RoomInsertAdapter
import app.callback.CompletionCallback
import app.callback.ExceptionCallback
import app.dao.UpdateStatement
import com.google.gson.internal.m_2
import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase
import model.PageData
import java.util.concurrent.ExecutorService

/**
 * Each constructor fills slotA to slotC with different types. Each method casts the slots to what
 * one particular constructor stored, so calling it on an instance built another way throws
 * ClassCastException. The roles: the DAO of notiScan_v2 (the links found in notifications), a
 * ViewModel provider, a task executor, and a plain holder of three values.
 */
class DataHolder : m_2, CompletionCallback {

    var slotA: Any? = null
    var slotB: Any? = null
    var slotC: Any? = null

    constructor(store: ViewModelStore, factory: Factory) : this(store, factory, CreationExtras.Empty)

    constructor(store: ViewModelStore, factory: Factory, defaultCreationExtras: CreationExtras) {
        slotA = store
        slotB = factory
        slotC = defaultCreationExtras
    }

    /**
     * A HasDefaultViewModelProviderFactory owner supplies its own factory and extras. Otherwise a
     * NewInstanceFactory is used with empty extras.
     */
    constructor(owner: ViewModelStoreOwner) : this(
        owner.viewModelStore,
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            NewInstanceFactory()
        },
        if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
    )

    constructor(db: SymeNixDataBase) {
        slotA = db
        slotB = RoomInsertAdapter(this, db, 28)
        slotC = UpdateStatement(this, db, 1)
    }

    constructor(o: Any?, o2: Any?, o4: Any?) {
        slotA = o
        slotB = o2
        slotC = o4
    }

    constructor(service: ExecutorService) {
        slotB = Handler(Looper.getMainLooper())
        slotC = androidx.biometric.MainThreadExecutor(this, 6)
        slotA = SerialExecutorImpl(service)
    }

    /**
     * Holder of a request body (slotB) and its callback (slotC): once no bytes are left, the
     * callback is told of completion with no error.
     */
    override fun onComplete() {
        if ((slotB as PageData).remaining == 0 && (slotC as ExceptionCallback?) != null) {
            (slotC as ExceptionCallback).onException(null)
        }
    }

    /** The ViewModel of modelClass under key, made by the factory if the store has none. */
    operator fun get(modelClass: Class<*>, key: String): ViewModel {
        @Suppress("UNCHECKED_CAST")
        val cls = modelClass as Class<ViewModel>
        return ViewModelProvider(slotA as ViewModelStore, slotB as Factory, slotC as CreationExtras).get(key, cls)
    }

    operator fun get(modelClass: Class<*>): ViewModel {
        // Local and anonymous classes have no canonical name, so they cannot form a default key.
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName)
    }

    /** Stores one link found in a notification. */
    fun insert(record: UrlScanRecord) {
        val roomDatabase = slotA as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        roomDatabase.beginTransaction()
        try {
            (slotB as RoomInsertAdapter).insert(record)
            roomDatabase.setTransactionSuccessful()
        } finally {
            roomDatabase.endTransaction()
        }
    }

    fun deleteOlderThan(l: Long) {
        val roomDatabase = slotA as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val statement = slotC as SharedSQLiteStatement
        // If the update throws, the transaction ends without being marked successful and is rolled
        // back. The statement is released in either case.
        val jVarAcquire = statement.acquire()
        jVarAcquire.bindLong(1, l)
        (slotA as RoomDatabase).beginTransaction()
        try {
            jVarAcquire.executeUpdateDelete()
            (slotA as RoomDatabase).setTransactionSuccessful()
        } finally {
            (slotA as RoomDatabase).endTransaction()
            (slotC as SharedSQLiteStatement).release(jVarAcquire)
        }
    }

    fun countUncounted(): Int {
        var i = 0
        // Returns 0 when the query yields no row. The cursor and the query are released even if
        // reading throws.
        val hVarAcquire = RoomSQLiteQuery.acquire("SELECT COUNT(_id) FROM notiScan_v2 WHERE counted == 0", 0)
        (slotA as RoomDatabase).assertNotSuspendingTransaction()
        val queryCursor = AppVersion.query(slotA as RoomDatabase, hVarAcquire, false)
        try {
            if (queryCursor.moveToFirst()) {
                i = queryCursor.getInt(0)
            }
            return i
        } finally {
            queryCursor.close()
            hVarAcquire.release()
        }
    }

    /** All the links found in notifications, newest first. */
    fun getAll(): ArrayList<UrlScanRecord> = getNotiScanList(0L, Long.MAX_VALUE)

    /** The links found in notifications from fromTime to toTime (ms), newest first. */
    fun getNotiScanList(fromTime: Long, toTime: Long): ArrayList<UrlScanRecord> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM notiScan_v2 WHERE date >= ? AND date <= ? ORDER BY date DESC", 2)
        query.bindLong(1, fromTime)
        query.bindLong(2, toTime)
        val roomDatabase = slotA as RoomDatabase
        roomDatabase.assertNotSuspendingTransaction()
        val cursor = AppVersion.query(roomDatabase, query, false)
        try {
            val idColumn = cursor.getColumnIndexOrThrow("_id")
            val pkgColumn = cursor.getColumnIndexOrThrow("pkgName")
            val urlColumn = cursor.getColumnIndexOrThrow("url")
            val levelColumn = cursor.getColumnIndexOrThrow("level")
            val categoryColumn = cursor.getColumnIndexOrThrow("category")
            val dateColumn = cursor.getColumnIndexOrThrow("date")
            val countedColumn = cursor.getColumnIndexOrThrow("counted")
            val list = ArrayList<UrlScanRecord>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(UrlScanRecord(cursor.getString(idColumn),
                    if (cursor.isNull(pkgColumn)) null else cursor.getString(pkgColumn),
                    if (cursor.isNull(urlColumn)) null else cursor.getString(urlColumn),
                    cursor.getInt(levelColumn), cursor.getInt(categoryColumn), cursor.getLong(dateColumn),
                    cursor.getInt(countedColumn) != 0))
            }
            return list
        } finally {
            cursor.close()
            query.release()
        }
    }

    fun executeTask(runnable: Runnable) {
        (slotA as SerialExecutorImpl).execute(runnable)
    }
}
