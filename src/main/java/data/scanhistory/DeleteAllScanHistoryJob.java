/*
 * Coroutine body that runs the DAO's shared delete-all statement inside one Room transaction.
 * create builds a fresh instance bound to a new continuation, and invoke chains create with
 * invokeSuspend(Unit), so each launch gets its own state.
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


public final class DeleteAllScanHistoryJob extends SuspendLambda implements Function2<Object, Object, Object> {
  public final ScanHistoryRepository repository;

  @Override
  public final Object invoke(Object coroutineScope, Object continuation) {
    return ((DeleteAllScanHistoryJob) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows if the resumed value is a failure result. The body has no suspension points, so it
    // runs straight through once per launch.
    kotlin.ResultKt.throwOnFailure(obj);
    ScanHistoryDao dao;
    dao = this.repository.dao;
    ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
    // The shared statement must be released in the finally block so later calls can reuse it.
    // endTransaction rolls back unless setTransactionSuccessful ran, which only happens when
    // executeUpdateDelete does not throw.
    SupportSQLiteStatement _stmt = ((SharedSQLiteStatement) dao.deleteAllStatement).acquire();
        ((RoomDatabase) dao.database).beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.deleteAllStatement).release(_stmt);
        }
    return Unit.INSTANCE;
  }

  public DeleteAllScanHistoryJob(ScanHistoryRepository scanHistoryRepository, Continuation continuation) {
    super(2, continuation);
    this.repository = scanHistoryRepository;
  }

  @Override
  public final Continuation create(Object obj, Continuation continuation) {
    return new DeleteAllScanHistoryJob(this.repository, continuation);
  }
}
