/*
 * Suspend lambda that deletes the update log row whose _id equals the given id, using the shared
 * delete-one statement inside one Room transaction. create carries the repository and id into a
 * fresh copy for each continuation, and invoke runs that copy. The statement is acquired, bound,
 * executed and then released in finally.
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


public final class DeleteUpdateLogByIdJob extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final UpdateLogRepository holder;
    /**
     * Matched against _id; it may be null.
     */
    public final String id;
    
    public DeleteUpdateLogByIdJob(final UpdateLogRepository holder, final String id, final Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
        this.id = id;
    }
    
    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new DeleteUpdateLogByIdJob(this.holder, this.id, continuation);
    }
    
    @Override
    public final Object invoke(final Object coroutineScope, final Object continuation) {
        return ((DeleteUpdateLogByIdJob) this.create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        kotlin.ResultKt.throwOnFailure(o);
        final UpdateLogStatements daos = this.holder.daos;
        ((RoomDatabase) daos.database).assertNotSuspendingTransaction();
        final SupportSQLiteStatement acquire = ((SharedSQLiteStatement) daos.deleteOneQuery).acquire();
        final String id = this.id;
        // A bound NULL never satisfies "_id = ?" in SQL, so a null id deletes no rows.
        if (id == null) {
            acquire.bindNull(1);
        }
        else {
            // Index 1 is the single ? placeholder in the mode-1 delete query.
            acquire.bindString(1, id);
        }
        ((RoomDatabase) daos.database).beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows affected, and that count is not used.
            acquire.executeUpdateDelete();
            ((RoomDatabase) daos.database).setTransactionSuccessful();
        }
        finally {
            ((RoomDatabase) daos.database).endTransaction();
            ((SharedSQLiteStatement) daos.deleteOneQuery).release(acquire);
        }
        return Unit.INSTANCE;
    }
}
