/*
 * Coroutine body that runs the DAO's delete-by-id statement for one id inside a Room transaction.
 * The repository and id are captured at construction, and create copies both into a new instance
 * for each continuation. invoke chains create with invokeSuspend, so every launch runs on a fresh
 * instance.
 */
package data.scanhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import androidx.sqlite.db.SupportSQLiteStatement;


public final class DeleteScanHistoryByIdJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String id;
  public final ScanHistoryRepository repository;

  @Override
  public final Object invoke(Object coroutineScope, Object continuation) {
    return ((DeleteScanHistoryByIdJob) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    kotlin.ResultKt.throwOnFailure(obj);
    ScanHistoryDao dao;
    RoomDatabase _supportSQLiteDatabase;
    RoomDatabase _supportSQLiteDatabase2;
    dao = this.repository.dao;
    _supportSQLiteDatabase = (RoomDatabase) dao.database;
    _supportSQLiteDatabase.assertNotSuspendingTransaction();
    SupportSQLiteStatement _stmt = ((SharedSQLiteStatement) dao.deleteByIdStatement).acquire();
        // SQLite parameter indexes start at 1, so the id fills the statement's first placeholder.
        // A null id is bound as SQL NULL rather than rejected.
        if (id == null) {
          _stmt.bindNull(
              1);
        } else {
          _stmt.bindString(
              1,
              id);
        }
        _supportSQLiteDatabase2 = (RoomDatabase) dao.database;
        // The transaction opens only after binding. The finally block ends it, rolling back if
        // setTransactionSuccessful was not reached, and then releases the statement so later calls
        // can reuse the shared instance.
        _supportSQLiteDatabase2.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
          ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.deleteByIdStatement).release(_stmt);
        }
    return Unit.INSTANCE;
  }

  public DeleteScanHistoryByIdJob(ScanHistoryRepository scanHistoryRepository, String str, Continuation continuation) {
    super(2, continuation);
    this.repository = scanHistoryRepository;
    this.id = str;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new DeleteScanHistoryByIdJob(this.repository, this.id, continuation);
  }
}
