/*
 * Suspend lambda that inserts one update log entry through the repository's insertion adapter
 * inside one Room transaction. The entry gets the current time and a random UUID as its id, along
 * with the given type and message. It takes the same steps as UpdateLogRepository.addLog, but as a
 * coroutine body.
 */
package app.updatelog;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import entities.UpdateLogEntity;

import java.util.Date;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;


public final class InsertUpdateLogJob extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final UpdateLogRepository holder;
    public final String message;
    public final int type;
    
    /**
     * Parameter order is type, message, then holder, which differs from the field order.
     */
    public InsertUpdateLogJob(final int type, final String message, final UpdateLogRepository holder, final Continuation continuation) {
        super(2, continuation);
        this.type = type;
        this.message = message;
        this.holder = holder;
    }
    
    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // The copy keeps type, message and holder, so each run inserts the same content with its
        // own timestamp and id.
        return new InsertUpdateLogJob(this.type, this.message, this.holder, continuation);
    }
    
    @Override
    public final Object invoke(final Object coroutineScope, final Object continuation) {
        return ((InsertUpdateLogJob) this.create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(final Object o) {
        kotlin.ResultKt.throwOnFailure(o);
        // The timestamp is taken when invokeSuspend runs, not at construction.
        // UUID.randomUUID().toString() gives a fresh 36-character id for each insert.
        final UpdateLogEntity updateLogEntity = new UpdateLogEntity(this.type, new Date().getTime(), UUID.randomUUID().toString(), this.message);
        final UpdateLogStatements daos = this.holder.daos;
        ((RoomDatabase) daos.database).assertNotSuspendingTransaction();
        ((RoomDatabase) daos.database).beginTransaction();
        try {
            ((EntityInsertionAdapter) daos.helper).insert(updateLogEntity);
            ((RoomDatabase) daos.database).setTransactionSuccessful();
        }
        finally {
            ((RoomDatabase) daos.database).endTransaction();
        }
        return Unit.INSTANCE;
    }
}
