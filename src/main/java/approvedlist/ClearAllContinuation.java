/*
 * Runs, as a coroutine body, a delete of every row through the repository dao's clear statement
 * inside one database transaction. invoke uses create to build a fresh copy bound to the given
 * continuation, then runs that copy's invokeSuspend once. The body never suspends and ends with
 * Unit.
 */
package approvedlist;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearAllContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final PrivacyApprovedRepository repository;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearAllContinuation) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown here, before any database work starts.
        kotlin.ResultKt.throwOnFailure(obj);
        PrivacyApprovedDao dao = this.repository.dao;
        ((RoomDatabase) dao.database).assertNotSuspendingTransaction();
        // When the dao was built from a ScanDataBase, clearAdapter is the kind-2
        // PrivacyApprovedDeleteQuery, whose query is the unconditional DELETE FROM
        // privacy_approved_list.
        androidx.sqlite.db.SupportSQLiteStatement statement = ((SharedSQLiteStatement) dao.clearAdapter).acquire();
        ((RoomDatabase) dao.database).beginTransaction();
        // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // delete back. The statement is released after that in every case, so the shared statement
        // can be acquired again.
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) dao.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) dao.database).endTransaction();
            ((SharedSQLiteStatement) dao.clearAdapter).release(statement);
        }
        return Unit.INSTANCE;
    }

    public ClearAllContinuation(PrivacyApprovedRepository privacyApprovedRepository, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.repository = privacyApprovedRepository;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ClearAllContinuation(this.repository, continuation);
    }
}
