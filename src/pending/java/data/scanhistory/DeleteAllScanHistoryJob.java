package data.scanhistory;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import suspend.SuspendLambda;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import sqlite.SqliteStatementHandle;

import sss.ResultUtils;

/**
 * Deletes every scan_history row in one transaction through the DAO's shared delete-all statement.
 */
public final class DeleteAllScanHistoryJob extends SuspendLambda implements Function2 {
  public final ScanHistoryRepository repository;

  @Override
  public final Object invoke(Object coroutineScope, Object continuation) {
    return ((DeleteAllScanHistoryJob) create((CoroutineScope) coroutineScope, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    ResultUtils.throwOnFailure(obj);
    ScanHistoryDao dao;
    dao = this.repository.dao;
    ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
    // The shared statement must be released in the finally block, even on failure, so later calls
    // can reuse it.
    SqliteStatementHandle _stmt = ((SharedSQLiteStatement) dao.deleteAllStatement).acquire();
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

  public DeleteAllScanHistoryJob(ScanHistoryRepository scanHistoryRepository, Continuation2 continuation) {
    super(2, continuation);
    this.repository = scanHistoryRepository;
  }

  @Override
  public final Continuation2 create(Object obj, Continuation2 continuation) {
    return new DeleteAllScanHistoryJob(this.repository, continuation);
  }
}
