/*
 * Suspend lambda that deletes every update log row through the repository's shared delete-all
 * statement inside one Room transaction. create builds a fresh copy bound to the given
 * continuation, invoke runs that copy, and invokeSuspend completes the delete without suspending.
 */
package app.updatelog;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;


public final class DeleteAllUpdateLogsJob extends SuspendLambda implements Function2<Object, Object, Object>
{
    /**
     * Supplies the UpdateLogStatements whose database and deleteAllQuery are used.
     */
    public final UpdateLogRepository holder;
    
    public DeleteAllUpdateLogsJob(final UpdateLogRepository holder, final Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }
    
    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new DeleteAllUpdateLogsJob(this.holder, continuation);
    }
    
    @Override
    public final Object invoke(final Object coroutineScope, final Object continuation) {
        return ((DeleteAllUpdateLogsJob) this.create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        // Rethrows if the resume value carries a failure, before any database work is done.
        kotlin.ResultKt.throwOnFailure(o);
        final UpdateLogStatements daos = this.holder.daos;
        ((RoomDatabase) daos.database).assertNotSuspendingTransaction();
        // The acquired statement is shared for this query, so it is released in finally to let the
        // next caller reuse it.
        final SupportSQLiteStatement acquire = ((SharedSQLiteStatement) daos.deleteAllQuery).acquire();
        ((RoomDatabase) daos.database).beginTransaction();
        try {
            // Runs "DELETE FROM TMUpdateLog" (mode 0). Unless the transaction is marked
            // successful, endTransaction does not commit it.
            acquire.executeUpdateDelete();
            ((RoomDatabase) daos.database).setTransactionSuccessful();
        }
        finally {
            ((RoomDatabase) daos.database).endTransaction();
            ((SharedSQLiteStatement) daos.deleteAllQuery).release(acquire);
        }
        // Returns Unit, so the coroutine completes in one step.
        return Unit.INSTANCE;
    }
}
