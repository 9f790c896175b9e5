/*
 * Gives data-access code for the wrs_usage table a second role as a CompletionCallback, with each
 * constructor putting different objects into the same four untyped fields. With a UsageDataBase,
 * the fields hold the Room database, the insert adapter and two delete statements, which
 * getUsageBetween and insert2 use. With a DatabaseUtils server, callback, DataSink and address,
 * onCompleted turns a resolved InetAddress into a ConnectTask posted to the server. Every method
 * casts the fields to the types it needs, so it only works on an instance built by the matching
 * constructor.
 */
package app.usage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import adapters.UsageInsertAdapter;

import async.DatabaseUtils;
import async.SensorStatsWrapper;

import app.callback.ExceptionWithResultCallback;

import com.pelsavio.tmmssuite.consumer.main.ui.TmmsSuiteComMainEntry;
import com.pelsavio.tmmssuite.consumer.util.usagedata.UsageDataBase;
import com.pelsavio.tmmssuite.service.NetworkJobManager;

import containers.BatteryStatsProxy;
import containers.DialogButtonListener;

import app.misc2.AppUtils;

import app.broadcast.AppVersion;

import events.EventBus;

import future.CompletionCallback;
import future.DataSink;

import tasks.ConnectTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

// DAO for the wrs_usage table. The fields are untyped because the other constructors reuse them for different roles.
public final class UsageDao implements CompletionCallback {
    public Object deleteBeforeStatement;
    public Object database;
    public Object insertAdapter;
    public final Object clearAllStatement;

    /**
     * Gives each field a fresh object: three DialogButtonListener(256, 0) instances and a
     * 32-element BatteryStatsProxy array whose slots all start null.
     */
    public UsageDao() {
        this.database = new DialogButtonListener(256, 0);
        this.insertAdapter = new DialogButtonListener(256, 0);
        this.clearAllStatement = new DialogButtonListener(256, 0);
        this.deleteBeforeStatement = new BatteryStatsProxy[32];
    }

    // Connects to the resolved address, or reports the failed lookup.
    @Override
    public final void onCompleted(Exception exception, Object obj) {
        InetAddress inetAddress = (InetAddress) obj;
        // On a failed lookup, both the callback and the sink receive the exception with null
        // results, and the method returns before any connection is posted.
        if (exception != null) {
            ((ExceptionWithResultCallback) this.database).onExceptionWithResult(exception, null);
            ((DataSink) this.insertAdapter).completeExceptionally(exception, null, null);
            return;
        }
        DataSink dataSink = (DataSink) this.insertAdapter;
        DatabaseUtils server = (DatabaseUtils) this.deleteBeforeStatement;
        InetSocketAddress address = new InetSocketAddress(inetAddress, ((InetSocketAddress) this.clearAllStatement).getPort());
        ExceptionWithResultCallback callback = (ExceptionWithResultCallback) this.database;
        // The same SensorStatsWrapper goes to the ConnectTask and to the sink, and completeWith
        // runs right after post without waiting for the task to run.
        SensorStatsWrapper result = new SensorStatsWrapper();
        server.post(new ConnectTask(server, result, callback, null, address, 2));
        dataSink.completeWith(result, null);
    }

    public UsageDao(DatabaseUtils server, ExceptionWithResultCallback callback, DataSink dataSink, InetSocketAddress address) {
        this.deleteBeforeStatement = server;
        this.database = callback;
        this.insertAdapter = dataSink;
        this.clearAllStatement = address;
    }

    /**
     * BETWEEN includes both ends, so min=100 and max=200 return rows with CheckTime 100, 150 and
     * 200; an empty range gives an empty list.
     */
    public final ArrayList getUsageBetween(long min, long max) {
        RoomSQLiteQuery query = RoomSQLiteQuery.n(2, "SELECT * from wrs_usage where CheckTime between ? and ?");
        query.bindLong(1, min);
        query.bindLong(2, max);
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor cursor = AppVersion.query((RoomDatabase) this.database, query, false);
        try {
            int idIndex = AppUtils.requireColumnIndex(cursor, "_id");
            int checkCountIndex = AppUtils.requireColumnIndex(cursor, "CheckCount");
            int blockCountIndex = AppUtils.requireColumnIndex(cursor, "BlockCount");
            int checkTimeIndex = AppUtils.requireColumnIndex(cursor, "CheckTime");
            int packageNameIndex = AppUtils.requireColumnIndex(cursor, "PackageName");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new UsageEntry(cursor.isNull(idIndex) ? null : cursor.getString(idIndex), cursor.getInt(checkCountIndex), cursor.getInt(blockCountIndex), cursor.getLong(checkTimeIndex), cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the insert
     * back and the exception reaches the caller.
     */
    public final void insert2(UsageEntry usageEntry) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            ((EntityInsertionAdapter) this.insertAdapter).insert(usageEntry);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    public UsageDao(UsageDataBase usageDataBase) {
        this.database = usageDataBase;
        this.insertAdapter = new UsageInsertAdapter(this, usageDataBase, 12);
        // Type 0 is the statement that clears the whole table; type 1 is the CheckTime cutoff
        // delete that UsageRepository.deleteBefore binds.
        this.clearAllStatement = new ClearUsageStatement(usageDataBase, 0);
        this.deleteBeforeStatement = new ClearUsageStatement(usageDataBase, 1);
    }

    public UsageDao(TmmsSuiteComMainEntry entry) {
        // database stays null here, so getUsageBetween or insert2 on this instance would throw a
        // NullPointerException.
        this.database = null;
        this.clearAllStatement = EventBus.getInstance();
        this.insertAdapter = entry;
        this.deleteBeforeStatement = NetworkJobManager.getInstance(entry);
    }
}
